/*
 * Wraps a BusinessDao bound to one app key and offers queries, deletes and inserts for the
 * BusinessDbBean table. Each query passes the bean class to the DAO. List writes first turn
 * convertible models into beans through ListConvertor and skip the DAO call when that returns
 * null. Only insertAsyn checks isServiceAvailable before writing.
 */
package com.zenvotia.report.db.dbservice;

import android.support.annotation.CheckResult;

import com.zenvotia.report.bean.dbo.BusinessDbBean;
import com.zenvotia.report.db.BaseRealmService;
import com.zenvotia.report.db.convertor.IConvertModel;
import com.zenvotia.report.db.convertor.ListConvertor;
import com.zenvotia.report.db.dbdao.BusinessDao;

import io.realm.Case;
import io.realm.RealmResults;

import java.util.List;

/**
 * Realm表{@link BusinessDbBean}的Service实现
 */
public class BusinessDbService extends BaseRealmService<BusinessDbBean, BusinessDao> {
    /**
     * The DAO is created here from the app key and handed to the base class, which exposes it as
     * dao for every method below.
     */
    public BusinessDbService(int appKey) {
        super(new BusinessDao(appKey));
    }

    @CheckResult
    public RealmResults<BusinessDbBean> contains(String fieldOfInput, String input) {
        return dao.contains(BusinessDbBean.class, fieldOfInput, input);
    }

    /**
     * charOption is Realm's Case setting, which decides whether letter case matters in the match.
     */
    @CheckResult
    public RealmResults<BusinessDbBean> contains(String fieldOfInput, String input,
                                                 Case charOption) {
        return dao.contains(BusinessDbBean.class, fieldOfInput, input, charOption);
    }

    /**
     * Passes a second field name and value to the DAO alongside the input condition.
     */
    public RealmResults<BusinessDbBean> contains(String fieldOfField2, String field2,
                                                 String fieldOfInput, String input,
                                                 Case charOption) {
        return dao.contains(BusinessDbBean.class, fieldOfField2, field2, fieldOfInput, input,
                charOption);
    }

    public void deleteAll() {
        dao.delete(BusinessDbBean.class);
    }

    /**
     * A null modelList makes ListConvertor return null, so nothing is inserted, while an empty
     * list still reaches the DAO.
     */
    public void insert(List<IConvertModel<BusinessDbBean>> modelList) {
        final List<BusinessDbBean> list = ListConvertor.convertList(modelList);
        if (list != null) {
            dao.insert(list);
        }
    }

    /**
     * Unlike the other writes, this one takes beans as they are with no conversion, and does
     * nothing at all when the service is unavailable.
     */
    public void insertAsyn(Iterable<BusinessDbBean> listReal) {
        if (isServiceAvailable()) {
            dao.insertAsyn(listReal);
        }
    }

    /**
     * 根据主键自动更新或者插入，有主键的更新，没有主键的插入
     */
    public void insertOrUpdate(List<IConvertModel<BusinessDbBean>> modelList) {
        final List<BusinessDbBean> list = ListConvertor.convertList(modelList);
        if (list != null) {
            dao.insertOrUpdate(list);
        }
    }

    /**
     * 根据主键自动更新或者插入，有主键的更新，没有主键的插入
     */
    public void insertOrUpdateAsyn(List<IConvertModel<BusinessDbBean>> modelList) {
        final List<BusinessDbBean> list = ListConvertor.convertList(modelList);
        if (list != null) {
            dao.insertOrUpdateAsyn(list);
        }
    }

    @CheckResult
    public RealmResults<BusinessDbBean> queryAll() {
        return dao.queryAll(BusinessDbBean.class);
    }

    /**
     * The first matching row is whatever the DAO returns.
     */
    public BusinessDbBean queryFirst(String fieldOfInput, String input) {
        return dao.queryFirst(BusinessDbBean.class, fieldOfInput, input);
    }


}
