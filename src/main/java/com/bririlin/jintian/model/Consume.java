/*
 * Serializable bean for one consumption record: a type description, a post time and a detail text,
 * all kept as strings with plain getters and setters.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 消费记录
 */
public class Consume implements Serializable {
    private static final long serialVersionUID = 1L;

    private String consumeTypeDes;//消费种类描述
    /**
     * The time is held as given text; nothing here parses or validates it.
     */
    private String post_time;
    private String consumeDetail;// 消费详情

    public String getConsumeTypeDes() {
        return consumeTypeDes;
    }

    public void setConsumeTypeDes(String consumeTypeDes) {
        this.consumeTypeDes = consumeTypeDes;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getConsumeDetail() {
        return consumeDetail;
    }

    public void setConsumeDetail(String consumeDetail) {
        this.consumeDetail = consumeDetail;
    }

    @Override
    public String toString() {
        // Each string is printed in quotes, the post_time field appears under the key postTime,
        // and a null value prints as 'null'.
        return "Consume{" +
                "consumeTypeDes='" + consumeTypeDes + '\'' +
                ", postTime='" + post_time + '\'' +
                ", consumeDetail='" + consumeDetail + '\'' +
                '}';
    }
}
