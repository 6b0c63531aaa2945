/*
 * Holds one store-linked record as a mutable bean: a getter and a setter for each field, plus a
 * toString that prints them all. Every String setter except those for signTime, createTime and
 * lastUpdateTime trims its argument, keeping null as null, so getters return the value as it was
 * after trimming. The Long and Integer fields are boxed and are stored exactly as passed. There
 * are no defaults and no validation, so each field is null until its setter is called, and nothing
 * here enforces links between fields.
 */
package com.norrilio.model.http.entity;

/**
 * Only the implicit no-argument constructor exists, so callers create an empty instance and fill
 * it through setters. Without an equals or hashCode override, two instances holding identical
 * values are still unequal under equals and hash differently.
 */
public class StoreSxPayWithdrawAccount {
    /**
     * Boxed Long, so null marks an id that was never set; unboxing it into a long while it is null
     * throws NullPointerException.
     */
    private Long id;

    /**
     * Boxed Integer, stored exactly as passed with no range check; code that unboxes it must
     * handle null first.
     */
    private Integer storeId;

    /**
     * This field and most of the text fields that follow are trimmed by their setters; setMecDisNm
     * shows the rule and its edge cases.
     */
    private String mecDisNm;

    private String mblNo;

    private String operationalType;
    private String haveLicenseNo;
    private String mecTypeFlag;
    /**
     * Kept as one String; trimming touches only its two ends, so any structure inside the text is
     * stored untouched.
     */
    private String qrcodeList;
    /**
     * Text, not a number, so nothing is parsed, rounded or range-checked here.
     */
    private String bankCardRates;
    private String cprRegNmCn;
    private String registCode;
    private String licenseMatch;

    private String cprRegAddr;

    /**
     * Held as text, so a value such as "010" keeps its leading zero, which a numeric type would
     * drop.
     */
    private String regProvCd;

    private String regCityCd;

    private String regDistCd;
    private String regProvName;

    private String regCityName;

    private String regDistName;

    private String mccCd;

    private String mccFirstName;

    private String mccSecondName;

    private String mccThirdName;

    private String csTelNo;

    private String identityName;

    private String identityTyp;

    private String identityNo;

    private String identityLicStt;

    private String identityLicEnt;

    private String actNm;

    private String actTyp;

    private String stmManIdNo;

    private String actNo;

    private String actLicStt;

    private String actLicEnt;

    private String depoBank;

    private String depoProvCd;

    private String depoCityCd;

    private String lbnkNo;
    private String depoBankName;

    private String depoProvName;

    private String depoCityName;

    private String lbnkName;

    private String applicationId;

    private String mno;

    /**
     * Boxed, so null (never set) stays distinct from 0; no constants here tie any number to a
     * meaning, and the setter accepts any int.
     */
    private Integer auditState;

    private String auditPerson;

    private String auditFailReason;

    /**
     * Same rules as auditState: boxed, nullable and stored exactly as passed.
     */
    private Integer incomeState;

    private String incomeFailReason;

    /**
     * Same rules as auditState: boxed, nullable and stored exactly as passed.
     */
    private Integer withdrawState;

    /**
     * Same rules as auditState: boxed, nullable and stored exactly as passed.
     */
    private Integer signState;

    /**
     * Plain text that is never parsed, so its format is whatever the caller supplied, and unlike
     * most text fields its setter does not trim.
     */
    private String signTime;

    private String merchantNo;

    private String repoInfo;

    /**
     * First of six text fields sharing this prefix; the six fields starting at zfbApplyNo use the
     * same suffixes. Each field is set and trimmed on its own, so nothing keeps the two groups
     * consistent with each other.
     */
    private String wxApplyNo;

    private String wxIdenStatus;

    private String wxInfoQrcode;

    private String wxRejectCode;

    private String wxRejectInfo;

    private String wxAuthStatus;

    private String zfbApplyNo;

    private String zfbIdenStatus;

    private String zfbInfoQrcode;

    private String zfbRejectCode;

    private String zfbRejectInfo;

    private String zfbAuthStatus;

    /**
     * Boxed Integer with the same null and no-check rules as the state fields above.
     */
    private Integer settlementType;


    /**
     * Text rather than a date type, neither trimmed nor parsed, so any date arithmetic or ordering
     * must parse it outside this class.
     */
    private String createTime;

    /**
     * No other setter touches this field; it changes only when setLastUpdateTime is called, so
     * changing other fields leaves it as it was.
     */
    private String lastUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getMecDisNm() {
        // Returns the value exactly as stored: already trimmed if it came through the setter, or
        // null if it was never set. The getter does no trimming itself.
        return mecDisNm;
    }

    public void setMecDisNm(String mecDisNm) {
        // The null check comes first because calling trim() on null would throw. Worked cases: "
        // Shop A " is stored as "Shop A", inner spaces kept; a blank "   " becomes the empty
        // string, not null; null stays null. All the other trimming setters follow this same
        // pattern.
        this.mecDisNm = mecDisNm == null ? null : mecDisNm.trim();
    }

    public String getMblNo() {
        return mblNo;
    }

    public void setMblNo(String mblNo) {
        // String.trim() strips every character at or below U+0020 from both ends, so leading or
        // trailing tabs and line breaks go too. A non-breaking space (U+00A0) is above that range
        // and stays.
        this.mblNo = mblNo == null ? null : mblNo.trim();
    }

    public String getOperationalType() {
        return operationalType;
    }

    public void setOperationalType(String operationalType) {
        this.operationalType = operationalType == null ? null : operationalType.trim();
    }

    public String getHaveLicenseNo() {
        return haveLicenseNo;
    }

    public void setHaveLicenseNo(String haveLicenseNo) {
        this.haveLicenseNo = haveLicenseNo == null ? null : haveLicenseNo.trim();
    }

    public String getMecTypeFlag() {
        return mecTypeFlag;
    }

    public void setMecTypeFlag(String mecTypeFlag) {
        this.mecTypeFlag = mecTypeFlag == null ? null : mecTypeFlag.trim();
    }

    public String getQrcodeList() {
        return qrcodeList;
    }

    public void setQrcodeList(String qrcodeList) {
        // Only the ends are trimmed: " a, b " is stored as "a, b", and the space after the comma
        // remains.
        this.qrcodeList = qrcodeList == null ? null : qrcodeList.trim();
    }

    public String getBankCardRates() {
        return bankCardRates;
    }

    public void setBankCardRates(String bankCardRates) {
        // Trimming does not touch the number inside: " 0.60 " becomes "0.60", keeping its trailing
        // zero because no numeric conversion takes place.
        this.bankCardRates = bankCardRates == null ? null : bankCardRates.trim();
    }

    public String getCprRegNmCn() {
        return cprRegNmCn;
    }

    public void setCprRegNmCn(String cprRegNmCn) {
        this.cprRegNmCn = cprRegNmCn == null ? null : cprRegNmCn.trim();
    }

    public String getRegistCode() {
        return registCode;
    }

    public void setRegistCode(String registCode) {
        this.registCode = registCode == null ? null : registCode.trim();
    }

    public String getLicenseMatch() {
        return licenseMatch;
    }

    public void setLicenseMatch(String licenseMatch) {
        this.licenseMatch = licenseMatch == null ? null : licenseMatch.trim();
    }

    public String getCprRegAddr() {
        return cprRegAddr;
    }

    public void setCprRegAddr(String cprRegAddr) {
        // Runs of spaces or line breaks inside the text are kept; only the leading and trailing
        // ones are removed.
        this.cprRegAddr = cprRegAddr == null ? null : cprRegAddr.trim();
    }

    public String getRegProvCd() {
        return regProvCd;
    }

    public void setRegProvCd(String regProvCd) {
        // Trims but never pads or re-formats, so " 010 " becomes "010" while "10" stays "10"; two
        // such codes are not treated as equal.
        this.regProvCd = regProvCd == null ? null : regProvCd.trim();
    }

    public String getRegCityCd() {
        return regCityCd;
    }

    public void setRegCityCd(String regCityCd) {
        this.regCityCd = regCityCd == null ? null : regCityCd.trim();
    }

    public String getRegDistCd() {
        return regDistCd;
    }

    public void setRegDistCd(String regDistCd) {
        this.regDistCd = regDistCd == null ? null : regDistCd.trim();
    }

    public String getRegProvName() {
        return regProvName;
    }

    public void setRegProvName(String regProvName) {
        this.regProvName = regProvName == null ? null : regProvName.trim();
    }

    public String getRegCityName() {
        return regCityName;
    }

    public void setRegCityName(String regCityName) {
        this.regCityName = regCityName == null ? null : regCityName.trim();
    }

    public String getRegDistName() {
        return regDistName;
    }

    public void setRegDistName(String regDistName) {
        this.regDistName = regDistName == null ? null : regDistName.trim();
    }

    public String getMccCd() {
        return mccCd;
    }

    public void setMccCd(String mccCd) {
        this.mccCd = mccCd == null ? null : mccCd.trim();
    }

    public String getMccFirstName() {
        return mccFirstName;
    }

    public void setMccFirstName(String mccFirstName) {
        this.mccFirstName = mccFirstName == null ? null : mccFirstName.trim();
    }

    public String getMccSecondName() {
        return mccSecondName;
    }

    public void setMccSecondName(String mccSecondName) {
        this.mccSecondName = mccSecondName == null ? null : mccSecondName.trim();
    }

    public String getMccThirdName() {
        return mccThirdName;
    }

    public void setMccThirdName(String mccThirdName) {
        this.mccThirdName = mccThirdName == null ? null : mccThirdName.trim();
    }

    public String getCsTelNo() {
        return csTelNo;
    }

    public void setCsTelNo(String csTelNo) {
        this.csTelNo = csTelNo == null ? null : csTelNo.trim();
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName == null ? null : identityName.trim();
    }

    public String getIdentityTyp() {
        return identityTyp;
    }

    public void setIdentityTyp(String identityTyp) {
        this.identityTyp = identityTyp == null ? null : identityTyp.trim();
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        // Because the value is trimmed when stored, an equals check against a trimmed input
        // matches even if the original input carried stray spaces at its ends.
        this.identityNo = identityNo == null ? null : identityNo.trim();
    }

    public String getIdentityLicStt() {
        return identityLicStt;
    }

    public void setIdentityLicStt(String identityLicStt) {
        this.identityLicStt = identityLicStt == null ? null : identityLicStt.trim();
    }

    public String getIdentityLicEnt() {
        return identityLicEnt;
    }

    public void setIdentityLicEnt(String identityLicEnt) {
        this.identityLicEnt = identityLicEnt == null ? null : identityLicEnt.trim();
    }

    public String getActNm() {
        return actNm;
    }

    public void setActNm(String actNm) {
        this.actNm = actNm == null ? null : actNm.trim();
    }

    public String getActTyp() {
        return actTyp;
    }

    public void setActTyp(String actTyp) {
        this.actTyp = actTyp == null ? null : actTyp.trim();
    }

    public String getStmManIdNo() {
        return stmManIdNo;
    }

    public void setStmManIdNo(String stmManIdNo) {
        this.stmManIdNo = stmManIdNo == null ? null : stmManIdNo.trim();
    }

    public String getActNo() {
        return actNo;
    }

    public void setActNo(String actNo) {
        // Same trimming as the other setters; characters inside the value, such as spaces or
        // dashes, are left as given.
        this.actNo = actNo == null ? null : actNo.trim();
    }

    public String getActLicStt() {
        return actLicStt;
    }

    public void setActLicStt(String actLicStt) {
        this.actLicStt = actLicStt == null ? null : actLicStt.trim();
    }

    public String getActLicEnt() {
        return actLicEnt;
    }

    public void setActLicEnt(String actLicEnt) {
        this.actLicEnt = actLicEnt == null ? null : actLicEnt.trim();
    }

    public String getDepoBank() {
        return depoBank;
    }

    public void setDepoBank(String depoBank) {
        this.depoBank = depoBank == null ? null : depoBank.trim();
    }

    public String getDepoProvCd() {
        return depoProvCd;
    }

    public void setDepoProvCd(String depoProvCd) {
        this.depoProvCd = depoProvCd == null ? null : depoProvCd.trim();
    }

    public String getDepoCityCd() {
        return depoCityCd;
    }

    public void setDepoCityCd(String depoCityCd) {
        this.depoCityCd = depoCityCd == null ? null : depoCityCd.trim();
    }

    public String getLbnkNo() {
        return lbnkNo;
    }

    public void setLbnkNo(String lbnkNo) {
        this.lbnkNo = lbnkNo == null ? null : lbnkNo.trim();
    }

    public String getDepoBankName() {
        return depoBankName;
    }

    public void setDepoBankName(String depoBankName) {
        this.depoBankName = depoBankName == null ? null : depoBankName.trim();
    }

    public String getDepoProvName() {
        return depoProvName;
    }

    public void setDepoProvName(String depoProvName) {
        this.depoProvName = depoProvName == null ? null : depoProvName.trim();
    }

    public String getDepoCityName() {
        return depoCityName;
    }

    public void setDepoCityName(String depoCityName) {
        this.depoCityName = depoCityName == null ? null : depoCityName.trim();
    }

    public String getLbnkName() {
        return lbnkName;
    }

    public void setLbnkName(String lbnkName) {
        this.lbnkName = lbnkName == null ? null : lbnkName.trim();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        // Trimmed like the other text fields; an all-blank argument is stored as "" rather than
        // null, so callers checking for "not set" may need to test both.
        this.applicationId = applicationId == null ? null : applicationId.trim();
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno == null ? null : mno.trim();
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        // No trimming or checking applies to Integer values: null is stored as null, and any int,
        // zero or negative included, is accepted.
        this.auditState = auditState;
    }

    public String getAuditPerson() {
        return auditPerson;
    }

    public void setAuditPerson(String auditPerson) {
        this.auditPerson = auditPerson == null ? null : auditPerson.trim();
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public void setAuditFailReason(String auditFailReason) {
        // For a multi-line value, only line breaks at the very start or end are removed; those
        // between lines stay in the stored text.
        this.auditFailReason = auditFailReason == null ? null : auditFailReason.trim();
    }

    public Integer getIncomeState() {
        return incomeState;
    }

    public void setIncomeState(Integer incomeState) {
        this.incomeState = incomeState;
    }

    public String getIncomeFailReason() {
        return incomeFailReason;
    }

    public void setIncomeFailReason(String incomeFailReason) {
        this.incomeFailReason = incomeFailReason == null ? null : incomeFailReason.trim();
    }

    public Integer getWithdrawState() {
        return withdrawState;
    }

    public void setWithdrawState(Integer withdrawState) {
        this.withdrawState = withdrawState;
    }

    public Integer getSignState() {
        return signState;
    }

    public void setSignState(Integer signState) {
        // Stored as passed; null is allowed and clears any earlier value.
        this.signState = signState;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        // Stores the argument as is, unlike most text setters, so " x " keeps its spaces and a
        // later equals check must include them.
        this.signTime = signTime;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo == null ? null : merchantNo.trim();
    }

    public String getRepoInfo() {
        return repoInfo;
    }

    public void setRepoInfo(String repoInfo) {
        this.repoInfo = repoInfo == null ? null : repoInfo.trim();
    }

    public String getWxApplyNo() {
        return wxApplyNo;
    }

    public void setWxApplyNo(String wxApplyNo) {
        // Trimmed like the other text fields and independent of the matching setter in the second
        // six-field group.
        this.wxApplyNo = wxApplyNo == null ? null : wxApplyNo.trim();
    }

    public String getWxIdenStatus() {
        return wxIdenStatus;
    }

    public void setWxIdenStatus(String wxIdenStatus) {
        this.wxIdenStatus = wxIdenStatus == null ? null : wxIdenStatus.trim();
    }

    public String getWxInfoQrcode() {
        return wxInfoQrcode;
    }

    public void setWxInfoQrcode(String wxInfoQrcode) {
        this.wxInfoQrcode = wxInfoQrcode == null ? null : wxInfoQrcode.trim();
    }

    public String getWxRejectCode() {
        return wxRejectCode;
    }

    public void setWxRejectCode(String wxRejectCode) {
        this.wxRejectCode = wxRejectCode == null ? null : wxRejectCode.trim();
    }

    public String getWxRejectInfo() {
        return wxRejectInfo;
    }

    public void setWxRejectInfo(String wxRejectInfo) {
        this.wxRejectInfo = wxRejectInfo == null ? null : wxRejectInfo.trim();
    }

    public String getWxAuthStatus() {
        return wxAuthStatus;
    }

    public void setWxAuthStatus(String wxAuthStatus) {
        this.wxAuthStatus = wxAuthStatus == null ? null : wxAuthStatus.trim();
    }

    public String getZfbApplyNo() {
        return zfbApplyNo;
    }

    public void setZfbApplyNo(String zfbApplyNo) {
        // Trimmed like the other text fields and independent of the matching setter in the first
        // six-field group.
        this.zfbApplyNo = zfbApplyNo == null ? null : zfbApplyNo.trim();
    }

    public String getZfbIdenStatus() {
        return zfbIdenStatus;
    }

    public void setZfbIdenStatus(String zfbIdenStatus) {
        this.zfbIdenStatus = zfbIdenStatus == null ? null : zfbIdenStatus.trim();
    }

    public String getZfbInfoQrcode() {
        return zfbInfoQrcode;
    }

    public void setZfbInfoQrcode(String zfbInfoQrcode) {
        this.zfbInfoQrcode = zfbInfoQrcode == null ? null : zfbInfoQrcode.trim();
    }

    public String getZfbRejectCode() {
        return zfbRejectCode;
    }

    public void setZfbRejectCode(String zfbRejectCode) {
        this.zfbRejectCode = zfbRejectCode == null ? null : zfbRejectCode.trim();
    }

    public String getZfbRejectInfo() {
        return zfbRejectInfo;
    }

    public void setZfbRejectInfo(String zfbRejectInfo) {
        this.zfbRejectInfo = zfbRejectInfo == null ? null : zfbRejectInfo.trim();
    }

    public String getZfbAuthStatus() {
        return zfbAuthStatus;
    }

    public void setZfbAuthStatus(String zfbAuthStatus) {
        this.zfbAuthStatus = zfbAuthStatus == null ? null : zfbAuthStatus.trim();
    }

    public Integer getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(Integer settlementType) {
        // Stored without a check; any int or null is accepted.
        this.settlementType = settlementType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        // No trimming, so whitespace around the value is kept exactly as the caller passed it.
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        // Also untrimmed; only this call changes lastUpdateTime, so setting other fields does not
        // refresh it.
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        // Builds a new string from the current field values on each call, listing each field in
        // declaration order. Numbers print bare and text fields print inside single quotes, so a
        // null text field appears as 'null', which looks the same as the four-letter text null.
        return "StoreSxPayWithdrawAccount{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", mecDisNm='" + mecDisNm + '\'' +
                ", mblNo='" + mblNo + '\'' +
                ", operationalType='" + operationalType + '\'' +
                ", haveLicenseNo='" + haveLicenseNo + '\'' +
                ", mecTypeFlag='" + mecTypeFlag + '\'' +
                ", qrcodeList='" + qrcodeList + '\'' +
                ", bankCardRates='" + bankCardRates + '\'' +
                ", cprRegNmCn='" + cprRegNmCn + '\'' +
                ", registCode='" + registCode + '\'' +
                ", licenseMatch='" + licenseMatch + '\'' +
                ", cprRegAddr='" + cprRegAddr + '\'' +
                ", regProvCd='" + regProvCd + '\'' +
                ", regCityCd='" + regCityCd + '\'' +
                ", regDistCd='" + regDistCd + '\'' +
                ", regProvName='" + regProvName + '\'' +
                ", regCityName='" + regCityName + '\'' +
                ", regDistName='" + regDistName + '\'' +
                ", mccCd='" + mccCd + '\'' +
                ", mccFirstName='" + mccFirstName + '\'' +
                ", mccSecondName='" + mccSecondName + '\'' +
                ", mccThirdName='" + mccThirdName + '\'' +
                ", csTelNo='" + csTelNo + '\'' +
                ", identityName='" + identityName + '\'' +
                ", identityTyp='" + identityTyp + '\'' +
                ", identityNo='" + identityNo + '\'' +
                ", identityLicStt='" + identityLicStt + '\'' +
                ", identityLicEnt='" + identityLicEnt + '\'' +
                ", actNm='" + actNm + '\'' +
                ", actTyp='" + actTyp + '\'' +
                ", stmManIdNo='" + stmManIdNo + '\'' +
                ", actNo='" + actNo + '\'' +
                ", actLicStt='" + actLicStt + '\'' +
                ", actLicEnt='" + actLicEnt + '\'' +
                ", depoBank='" + depoBank + '\'' +
                ", depoProvCd='" + depoProvCd + '\'' +
                ", depoCityCd='" + depoCityCd + '\'' +
                ", lbnkNo='" + lbnkNo + '\'' +
                ", depoBankName='" + depoBankName + '\'' +
                ", depoProvName='" + depoProvName + '\'' +
                ", depoCityName='" + depoCityName + '\'' +
                ", lbnkName='" + lbnkName + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", mno='" + mno + '\'' +
                ", auditState=" + auditState +
                ", auditPerson='" + auditPerson + '\'' +
                ", auditFailReason='" + auditFailReason + '\'' +
                ", incomeState=" + incomeState +
                ", incomeFailReason='" + incomeFailReason + '\'' +
                ", withdrawState=" + withdrawState +
                ", signState=" + signState +
                ", signTime='" + signTime + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", repoInfo='" + repoInfo + '\'' +
                ", wxApplyNo='" + wxApplyNo + '\'' +
                ", wxIdenStatus='" + wxIdenStatus + '\'' +
                ", wxInfoQrcode='" + wxInfoQrcode + '\'' +
                ", wxRejectCode='" + wxRejectCode + '\'' +
                ", wxRejectInfo='" + wxRejectInfo + '\'' +
                ", wxAuthStatus='" + wxAuthStatus + '\'' +
                ", zfbApplyNo='" + zfbApplyNo + '\'' +
                ", zfbIdenStatus='" + zfbIdenStatus + '\'' +
                ", zfbInfoQrcode='" + zfbInfoQrcode + '\'' +
                ", zfbRejectCode='" + zfbRejectCode + '\'' +
                ", zfbRejectInfo='" + zfbRejectInfo + '\'' +
                ", zfbAuthStatus='" + zfbAuthStatus + '\'' +
                ", settlementType=" + settlementType +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                '}';
    }
}
