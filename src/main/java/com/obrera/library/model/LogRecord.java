package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * A diagnostic record kept in the app database until LogRecordManager has sent it: a tag, optional
 * data and the stack trace of the error.
 */
@Table(name = "log_records")
public class LogRecord extends Model {

    @Column(name = "tag")
    public String tag;

    @Column(name = "data")
    public String data;

    @Column(name = "error")
    public String error;

    @Column(name = "date_created")
    public Date dateCreated;

    public LogRecord() {
        super();
    }

    public LogRecord(String tag, String data) {
        this(tag, data, null);
    }

    public LogRecord(String tag, String data, Throwable error) {
        super();
        this.tag = tag;
        this.data = data;
        this.dateCreated = new Date();
        if (error != null) {
            final StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            this.error = writer.toString();
        }
    }
}
