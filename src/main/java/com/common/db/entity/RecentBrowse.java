/*
 * One row of recently browsed masters, keyed by masterId. withData fills the row from a details
 * reply and stamps the browse time. toDataBean turns it back into the master list item type, so
 * the recent list can reuse the master list display.
 */
package com.common.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterListBean;

import java.util.Date;

/**
 * A recently browsed master (table recent_browse; schema in AppDatabase_Impl, binding in
 * RecentBrowseDaoImpl). The counts are kept as the text shown.
 */
@Entity(tableName = "recent_browse", indices = {@Index(value = "master_id", unique = true)})
public class RecentBrowse {

    // The unique index on master_id also covers this column, so the table holds at most one row
    // per master.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "master_id")
    public String masterId;

    @ColumnInfo(name = "master_name")
    public String masterName;

    @ColumnInfo(name = "master_header")
    public String masterHeader;

    @ColumnInfo(name = "master_tag")
    public String masterTag;

    @ColumnInfo(name = "answer_num")
    public String answerNum;

    @ColumnInfo(name = "focus_num")
    public String focusNum;

    @ColumnInfo(name = "evaluation_num")
    public String evaluationNum;

    @ColumnInfo(name = "browse_time")
    public Date browseTime;

    public RecentBrowse(@NonNull String masterId) {
        this.masterId = masterId;
    }

    /**
     * Copies what the list shows from the details and sets browseTime to now.
     */
    public RecentBrowse withData(MasterDetailsBean_v_1_4.DataBean data) {
        masterName = data.masterName;
        masterHeader = data.headImage;
        masterTag = data.detailsTag;
        // String.valueOf turns each count into the text the columns hold.
        answerNum = String.valueOf(data.answersNum);
        focusNum = String.valueOf(data.focusNum);
        evaluationNum = String.valueOf(data.evaluationNum);
        browseTime = new Date();
        return this;
    }

    // browseTime is not copied; the list item gets only the shown fields.
    public MasterListBean.DataBean toDataBean() {
        MasterListBean.DataBean dataBean = new MasterListBean.DataBean();
        dataBean.masterId = masterId;
        dataBean.masterName = masterName;
        dataBean.headImage = masterHeader;
        dataBean.detailsTag = masterTag;
        dataBean.answersNum = answerNum;
        dataBean.focusNum = focusNum;
        dataBean.evaluationNum = evaluationNum;
        return dataBean;
    }
}
