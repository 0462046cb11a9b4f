/*
 * Holds a repair record: a String number, an Integer status, the user's question text and a Double
 * total. Status and total are boxed, so either may be null, and nothing here maps a status value
 * to a meaning.
 */
package com.selvolio.life.base.bean;

import java.io.Serializable;

public class UserRepair implements Serializable {

    private String number;
    private Integer status;
    private String userQuestion;
    private Double total;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserQuestion() {
        return userQuestion;
    }

    public void setUserQuestion(String userQuestion) {
        this.userQuestion = userQuestion;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
