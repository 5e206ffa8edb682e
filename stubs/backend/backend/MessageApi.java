// Stands in for the app's backend: the message centre (push queue) and feedback.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages go to everyone; each reader (the logged-in user, else the guest token) has its own
 * read and deleted marks.
 */
class MessageApi extends Api {

    MessageApi(BackendServer server) {
        super(server);
        server.route("/Api/Content/PushQueue/getPushQueueCategoryList", req -> Reply.ok(state().push_queue_categories));
        server.route("/Api/Content/PushQueue/getPushQueueList", this::getPushQueueList);
        server.route("/Api/Content/PushQueue/getPushQueueInfo", this::getPushQueueInfo);
        server.route("/Api/Content/PushQueue/getNotReadPushNumber", this::getNotReadPushNumber);
        server.route("/Api/Content/PushQueueHandle/readPushQueue", this::readPushQueue);
        server.route("/Api/Content/PushQueueHandle/deletePushQueue", this::deletePushQueue);
        server.route("/Api/Content/FeedbackCategory/getFeedbackCategoryList", req -> Reply.ok(state().feedback_categories));
        server.route("/Api/Content/Feedback/addFeedback", this::addFeedback);
    }

    /** Newest first, of one category or all; content as plain text. */
    private Reply getPushQueueList(Request req) {
        State.Session session = optionalSession(req);
        String category = req.get("push_queue_category_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.PushQueue p : visible(session)) {
            if (category != null && !category.equals(p.push_queue_category_id)) continue;
            rows.add(map("push_queue_id", p.push_queue_id, "push_queue_category_id", p.push_queue_category_id,
                    "title", p.title, "content", p.content.replaceAll("<[^>]*>", ""),
                    "picture_url", p.picture_url, "create_time", p.create_time,
                    "is_read", read(session).contains(p.push_queue_id) ? "1" : "0"));
        }
        return page(req, rows);
    }

    private Reply getPushQueueInfo(Request req) {
        State.PushQueue p = state().pushQueue(req.get("push_queue_id", ""));
        return p == null ? Reply.fail("消息不存在") : Reply.ok(p);
    }

    private Reply getNotReadPushNumber(Request req) {
        State.Session session = optionalSession(req);
        int count = 0;
        for (State.PushQueue p : visible(session)) {
            if (!read(session).contains(p.push_queue_id)) count++;
        }
        return Reply.ok(count);
    }

    private Reply readPushQueue(Request req) {
        State.Session session = session(req);
        State.PushQueue p = state().pushQueue(req.get("push_queue_id", ""));
        if (p == null) return Reply.fail("消息不存在");
        read(session).add(p.push_queue_id);
        return Reply.ok(null);
    }

    /** JSON body {"token":..,"push_queue_id":[..]}. */
    private Reply deletePushQueue(Request req) {
        State.Session session = session(req);
        boolean deleted = false;
        for (String id : jsonList(req, "push_queue_id")) {
            if (state().pushQueue(id) != null) {
                deleted(session).add(id);
                deleted = true;
            }
        }
        return deleted ? Reply.ok(null) : Reply.fail("消息不存在");
    }

    private Reply addFeedback(Request req) {
        State.Session session = optionalSession(req);
        String content = req.get("content");
        if (content == null) return Reply.fail("請填寫意見內容");
        State.Feedback feedback = new State.Feedback();
        feedback.feedback_id = state().newId();
        State.User user = userOf(session);
        feedback.user_id = user == null ? null : user.user_id;
        feedback.feedback_category_id = req.get("feedback_category_id");
        feedback.name = req.get("name");
        feedback.mobile = req.get("mobile");
        feedback.email = req.get("email");
        feedback.content = content;
        state().feedbacks.add(feedback);
        return Reply.ok(null, "提交成功，感謝您的寶貴意見");
    }

    /** The messages the reader has not deleted, newest first. */
    private List<State.PushQueue> visible(State.Session session) {
        List<State.PushQueue> list = new ArrayList<>();
        for (State.PushQueue p : state().push_queues) {
            if (!deleted(session).contains(p.push_queue_id)) list.add(p);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.create_time), Long.parseLong(a.create_time)));
        return list;
    }

    private Set<String> read(State.Session session) {
        State.User user = userOf(session);
        if (user != null) return user.read_push_queue_ids;
        return session != null ? session.read_push_queue_ids : new HashSet<>();
    }

    private Set<String> deleted(State.Session session) {
        State.User user = userOf(session);
        if (user != null) return user.deleted_push_queue_ids;
        return session != null ? session.deleted_push_queue_ids : new HashSet<>();
    }
}
