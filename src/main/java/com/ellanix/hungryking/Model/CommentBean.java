/*
 * Serializable holder for one comment: the writer's nickname, the text and its creation time. Each
 * is a plain String, so the time is neither parsed nor checked here.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private String nickname;
    private String content;
    private String create_time;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
