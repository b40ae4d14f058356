/*
 * Abstract base that keeps one greenDAO DAO, passed in at construction, and returns it unchanged
 * from newInstance.
 */
package com.elmenex.greendaolib.db;

import com.elmenex.greendaolib.utils.DbLog;

import org.greenrobot.greendao.AbstractDao;

public abstract class BaseDBHelper<T extends AbstractDao> {

    protected static String TAG = DbLog.TAG;
    protected T mDBHelper;


    public BaseDBHelper(T dbHelper) {
        mDBHelper = dbHelper;
    }

    public T newInstance() {
        return mDBHelper;
    }

}
