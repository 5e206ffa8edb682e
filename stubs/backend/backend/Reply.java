// Stands in for the app's backend: what a route answers, before it is put in the envelope.
package backend;

/**
 * ret 0 is success; data goes out under "data" as Gson writes it. total, when set, goes out as
 * the root "total". An html reply is sent as a page instead of the JSON envelope.
 */
public class Reply {

    public static final String OK = "操作成功";

    public int ret;
    public String msg;
    public Object data;
    public Integer total;
    public String html;
    public int status = 200;

    public static Reply ok(Object data) {
        return ok(data, OK);
    }

    public static Reply ok(Object data, String msg) {
        Reply reply = new Reply();
        reply.msg = msg;
        reply.data = data;
        return reply;
    }

    public static Reply fail(String msg) {
        Reply reply = new Reply();
        reply.ret = 1;
        reply.msg = msg;
        return reply;
    }

    /** A failure answered with HTTP 404, for something asked for by an id the server doesn't hold. */
    public static Reply notFound(String msg) {
        Reply reply = fail(msg);
        reply.status = 404;
        return reply;
    }

    public static Reply html(int status, String html) {
        Reply reply = new Reply();
        reply.status = status;
        reply.html = html;
        return reply;
    }
}
