/*
 * A greenDAO entity holding one saved search entry: the list it belongs to, the entry as JSON
 * text, and a long date value.
 */
package com.brisavio.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A page's saved search: name is the page's list, value one entry as JSON text.
 */
@Entity
public class SearchHistory {
    /**
     * A boxed key with autoincrement, so inserting with a null id lets the database assign the
     * next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String value;
    private long date;

    /**
     * Arguments are id, name, value, date; pass a null id for a new row.
     */
    public SearchHistory(Long id, String name, String value, long date) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.date = date;
    }

    public SearchHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
