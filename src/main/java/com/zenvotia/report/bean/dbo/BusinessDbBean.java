/*
 * Realm-stored form of a business event that keeps only its type, timestamp and JSON content as
 * text; convert2Model rebuilds a BusinessNo from it.
 */
package com.zenvotia.report.bean.dbo;

import com.zenvotia.common.utils.JsonUtils;
import com.zenvotia.report.bean.no.BusinessNo;
import com.zenvotia.report.db.convertor.IConvertModel;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class BusinessDbBean extends RealmObject implements IConvertModel<BusinessNo> {
    public long currentTime;
    public String eventType;
    public String contentStr;

    @Override
    public BusinessNo convert2Model() {
        BusinessNo businessNo = new BusinessNo();
        businessNo.eventType = this.eventType;
        // The content is parsed back from text, and the BaseNo identity fields are left unset.
        businessNo.content = JsonUtils.getJsonObject(contentStr);
        businessNo.currentTime = this.currentTime;
        return businessNo;
    }
}
