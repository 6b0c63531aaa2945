-- One table for each @DTable class in model/dao/entity. Columns are its @DField fields
-- (String TEXT, int/long/boolean INTEGER, double REAL), the @Id field is the primary key.

CREATE TABLE IF NOT EXISTS HardwareDeviceActiveRecord (
    deviceCode TEXT PRIMARY KEY,
    deviceSn TEXT,
    deviceModel TEXT,
    activeType TEXT,
    activeName TEXT,
    activeTime TEXT,
    factoryTime TEXT,
    activeStoreId INTEGER
);

CREATE TABLE IF NOT EXISTS KeyValue (
    key TEXT PRIMARY KEY,
    value TEXT
);

CREATE TABLE IF NOT EXISTS LocalBillMenuPrestore (
    prestoreCode TEXT PRIMARY KEY,
    employeeId TEXT,
    billId TEXT,
    billDetailJson TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS LocalMenuFirstCategorySort (
    DepartTypeID TEXT PRIMARY KEY,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS LocalMenuSecondCategorySort (
    MenuTypeID TEXT PRIMARY KEY,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS OnlinePayWaitingCountingCardRecord (
    recordCode TEXT PRIMARY KEY,
    billId TEXT,
    amount REAL,
    cardName TEXT,
    type INTEGER,
    state INTEGER,
    reason TEXT,
    userId TEXT,
    userName TEXT,
    createTime TEXT,
    detailJson TEXT
);

CREATE TABLE IF NOT EXISTS OnlinePayWaitingRechargeRecord (
    recordCode TEXT PRIMARY KEY,
    billId TEXT,
    amount REAL,
    memberMobile TEXT,
    memberName TEXT,
    userId TEXT,
    userName TEXT,
    state INTEGER,
    reason TEXT,
    rechargeDetailJson TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS Store (
    storeId INTEGER PRIMARY KEY,
    storeAddr TEXT,
    storePhone TEXT,
    storeName TEXT,
    storeDesc TEXT,
    isMain INTEGER,
    mainDevIp TEXT,
    businessType INTEGER,
    viceCashierNum INTEGER,
    beginTime TEXT,
    endTime TEXT,
    countryCode TEXT,
    locale TEXT,
    ticketUrl TEXT,
    ticketDesc TEXT,
    isWithdrawalAccount INTEGER,
    chainId INTEGER,
    storeServiceType INTEGER,
    mainNum INTEGER,
    storeOrderFrom TEXT,
    isChainMainStore INTEGER,
    withdrawState INTEGER,
    mqttConfig TEXT,
    isHLS INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreAccountRepaymentRecord (
    recordCode TEXT PRIMARY KEY,
    accountId TEXT,
    amount REAL,
    subjectId TEXT,
    subjectName TEXT,
    remark TEXT,
    createPersonId TEXT,
    createPerson TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreActivityLog (
    logId TEXT PRIMARY KEY,
    userId TEXT,
    activityTime TEXT,
    activityName TEXT,
    timeConsume INTEGER,
    status INTEGER,
    message TEXT,
    createTime INTEGER
);

CREATE TABLE IF NOT EXISTS StoreBill (
    BillID TEXT PRIMARY KEY,
    SubTableID INTEGER,
    MainBillID TEXT,
    TableID TEXT,
    TableName TEXT,
    TableFullName TEXT,
    TableAreaID TEXT,
    TableAreaName TEXT,
    TableTypeID TEXT,
    TableTypeName TEXT,
    MemberID TEXT,
    MemberCardID TEXT,
    MemberName TEXT,
    PeopleCount INTEGER,
    CreateTime TEXT,
    CreatePersonID TEXT,
    CreatePerson TEXT,
    IsCheckOuting INTEGER,
    CheckOutTime TEXT,
    CheckOutPersonID TEXT,
    CheckOutPerson TEXT,
    CheckOutNull INTEGER,
    DiscountRate REAL,
    DiscountPersonID TEXT,
    DiscountPerson TEXT,
    DeleteTime TEXT,
    DeletePersonID TEXT,
    DeletePerson TEXT,
    ServiceRate REAL,
    AtLeaseCost REAL,
    BalconyCost REAL,
    coverCharge REAL,
    SumOfConsume REAL,
    SumForDiscount REAL,
    SumOfService REAL,
    ReduceMantissa REAL,
    SumToPay REAL,
    SumPaid REAL,
    SumInCash REAL,
    SumOfInvoice REAL,
    SumOfCashBack REAL,
    SumOfTax REAL,
    BillDate TEXT,
    BillPeriod TEXT,
    BillYear INTEGER,
    BillMonth INTEGER,
    BillDay INTEGER,
    Remark TEXT,
    ShiftID TEXT,
    SubjectID TEXT,
    SubjectName TEXT,
    devId TEXT,
    devNum INTEGER,
    billFrom INTEGER,
    IsUploaded INTEGER,
    IsDeleted INTEGER,
    IsArchived INTEGER,
    paymentContent TEXT,
    billType INTEGER,
    backState INTEGER,
    backReason TEXT,
    backSrcBillID TEXT,
    promoteActiveConfigId INTEGER,
    promoteActiveConfigName TEXT,
    promoteActiveDiscount REAL,
    discountConfigJson TEXT,
    accountId TEXT,
    accountName TEXT,
    OriginalID TEXT,
    packageFee REAL,
    shippingFee REAL,
    remarkJson TEXT,
    taxName TEXT,
    taxNo TEXT,
    taxRateItem TEXT,
    couponAmount REAL,
    DiscountID TEXT,
    DiscountName TEXT,
    uploadFailReason TEXT,
    ddnBillId TEXT,
    openId TEXT,
    WorkStationID TEXT,
    WorkStationName TEXT,
    onlinePayState INTEGER,
    commissionDefaultUserJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreBillItem (
    BillItemID TEXT PRIMARY KEY,
    BillID TEXT,
    MenuID TEXT,
    MenuName TEXT,
    menuUnitPriceCode TEXT,
    MenuUnitName TEXT,
    MenuTypeID TEXT,
    MenuTypeName TEXT,
    DepartID TEXT,
    DepartName TEXT,
    passDepartID TEXT,
    passDepartName TEXT,
    DepartTypeID TEXT,
    DepartTypeName TEXT,
    AmountOrder REAL,
    AmountCancel REAL,
    MenuPrice REAL,
    MenuPrice2 REAL,
    SumOfConsume REAL,
    SumForDiscount REAL,
    SumOfService REAL,
    CookWayPrice REAL,
    CookWay TEXT,
    Request TEXT,
    CreatePersonID TEXT,
    CreatePerson TEXT,
    CreateTime TEXT,
    IsSentMenu INTEGER,
    IsDiscount INTEGER,
    IsSingleDiscount INTEGER,
    IsMemberDiscount INTEGER,
    IsSpecialPrice INTEGER,
    IsService INTEGER,
    AutoSaleOut INTEGER,
    DiscountRate REAL,
    MenuSetItemID TEXT,
    MenuSetAmount REAL,
    MenuSetType INTEGER,
    Remark TEXT,
    IsSent INTEGER,
    IsPrinted INTEGER,
    IsOnTable INTEGER,
    profit REAL,
    totalGoodsConsume REAL,
    BarCode TEXT,
    goodsType TEXT,
    MenuPrice0 REAL,
    srcDiscountRate REAL,
    countingCardId TEXT,
    countingCardType INTEGER,
    countingCardUseCount INTEGER,
    amountBack REAL,
    amountChange REAL,
    commissionType INTEGER,
    commissionValue REAL,
    commissionUserId TEXT,
    commissionUserName TEXT,
    totalCommission REAL,
    reduceMantissa REAL,
    discountPrice REAL,
    promoteActiveConfigId INTEGER,
    promoteActiveConfigName TEXT,
    promoteActiveDiscount REAL,
    discountConfigJson TEXT,
    changeMenuItemID TEXT,
    changeMenuType INTEGER,
    TaxRate REAL,
    SumOfTax REAL,
    taxType INTEGER,
    couponAmount REAL,
    MenuCost REAL,
    menuSeq TEXT,
    MenuSetID TEXT,
    MenuSetName TEXT,
    MenuSetPrefix TEXT
);

CREATE TABLE IF NOT EXISTS StoreBillItemCommission (
    commissionCode TEXT PRIMARY KEY,
    billId TEXT,
    billItemId TEXT,
    userId TEXT,
    userName TEXT,
    positionId INTEGER,
    positionName TEXT,
    menuId TEXT,
    menuName TEXT,
    menuNumber REAL,
    baseType INTEGER,
    memberSwitch INTEGER,
    deductCostType INTEGER,
    deductCostAmount REAL,
    specifySwitch INTEGER,
    specifyType INTEGER,
    specifyAmount REAL,
    unspecifyType INTEGER,
    unspecifyAmount REAL,
    memberSpecifyType INTEGER,
    memberSpecifyAmount REAL,
    memberUnspecifyType INTEGER,
    memberUnspecifyAmount REAL,
    isMember INTEGER,
    totalConsume REAL,
    totalCommission REAL,
    totalDeductCost REAL,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreBillOperateReport (
    billId TEXT PRIMARY KEY,
    storeUserName TEXT,
    operateType TEXT,
    businessType INTEGER,
    tableCode TEXT,
    operateTime TEXT,
    amount REAL,
    reason TEXT,
    billTime TEXT,
    changeInfo TEXT,
    reasonDetail TEXT
);

CREATE TABLE IF NOT EXISTS StoreBillPayment (
    PayMentID TEXT PRIMARY KEY,
    BillID TEXT,
    SubjectID TEXT,
    SubjectName TEXT,
    ExchangeRate REAL,
    PaySum REAL,
    SumPaid REAL
);

CREATE TABLE IF NOT EXISTS StoreBillStatementDate (
    statementDate INTEGER PRIMARY KEY,
    startTime INTEGER,
    endTime INTEGER,
    createTime INTEGER,
    canUpload INTEGER,
    upload INTEGER,
    dayNumber TEXT,
    startTimeString TEXT,
    endTimeString TEXT
);

CREATE TABLE IF NOT EXISTS StoreBillYunPos (
    posCode TEXT PRIMARY KEY,
    billId TEXT,
    merchantName TEXT,
    merchantCode TEXT,
    terminalCode TEXT,
    ptMerchantName TEXT,
    ptMerchantCode TEXT,
    ptTerminalCode TEXT,
    tradeNum TEXT,
    cardNum TEXT,
    batchNum TEXT,
    certificateNum TEXT,
    referenceNum TEXT,
    authCode TEXT,
    payTime TEXT,
    issuer TEXT,
    acquirer TEXT,
    payType TEXT,
    serialNum TEXT,
    reverseNum TEXT,
    reverseTime TEXT,
    refundSerialNum TEXT,
    refundNum TEXT,
    payAmount REAL,
    state INTEGER
);

CREATE TABLE IF NOT EXISTS StoreChainPrivilege (
    module TEXT,
    state INTEGER
);

CREATE TABLE IF NOT EXISTS StoreCloudPrinterConfig (
    id INTEGER PRIMARY KEY,
    printerDevCode TEXT
);

CREATE TABLE IF NOT EXISTS StoreCommissionMemberRechargeConfig (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    positionId INTEGER,
    employeeId TEXT,
    levelId TEXT,
    baseType INTEGER,
    commissionType INTEGER,
    commissionAmount REAL,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreCommissionMenuConfig (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    positionId INTEGER,
    employeeId TEXT,
    menuId TEXT,
    menuType INTEGER,
    baseType INTEGER,
    memberSwitch INTEGER,
    deductCostType INTEGER,
    deductCostAmount REAL,
    specifyType INTEGER,
    specifyAmount REAL,
    unspecifyType INTEGER,
    unspecifyAmount REAL,
    memberSpecifyType INTEGER,
    memberSpecifyAmount REAL,
    memberUnspecifyType INTEGER,
    memberUnspecifyAmount REAL,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreCommissionRecord (
    commissionRecordCode TEXT PRIMARY KEY,
    id INTEGER,
    billId TEXT,
    billItemId TEXT,
    type TEXT,
    goodsId TEXT,
    goodsName TEXT,
    goodsNumber REAL,
    commissionUserId TEXT,
    commissionUserName TEXT,
    commissionType INTEGER,
    commissionValue REAL,
    totalConsume REAL,
    totalCommission REAL,
    totalDeductCost REAL,
    specifySwitch INTEGER,
    recordType TEXT,
    dayNumber INTEGER,
    monthNumber INTEGER,
    yearNumber INTEGER,
    createTime TEXT,
    upload INTEGER
);

CREATE TABLE IF NOT EXISTS StoreCountingCardConsume (
    consumeCode TEXT PRIMARY KEY,
    cardId TEXT,
    billId TEXT,
    useCount INTEGER
);

CREATE TABLE IF NOT EXISTS StoreCountingCardSellRecord (
    recordCode TEXT PRIMARY KEY,
    cardId TEXT,
    subjectId TEXT,
    subjectName TEXT,
    totalAmount REAL
);

CREATE TABLE IF NOT EXISTS StoreDepositConfig (
    storeId INTEGER PRIMARY KEY,
    pickupVerifySwitch INTEGER,
    depositSmsSwitch INTEGER,
    pickupSmsSwitch INTEGER,
    timeoutSmsSwitch INTEGER,
    timeoutPickupSwitch INTEGER,
    timeoutAlertDay INTEGER,
    timeoutAlertTimes INTEGER,
    depositDefaultTime INTEGER
);

CREATE TABLE IF NOT EXISTS StoreDevice (
    devId TEXT PRIMARY KEY,
    devName TEXT,
    isEnabled INTEGER,
    isMain INTEGER,
    devNum INTEGER,
    createTime TEXT,
    wakeupType TEXT
);

CREATE TABLE IF NOT EXISTS StoreGoodsColor (
    id INTEGER PRIMARY KEY,
    name TEXT
);

CREATE TABLE IF NOT EXISTS StoreGoodsSize (
    id INTEGER PRIMARY KEY,
    categoryId INTEGER,
    name TEXT
);

CREATE TABLE IF NOT EXISTS StoreGoodsSizeCategory (
    id INTEGER PRIMARY KEY,
    name TEXT
);

CREATE TABLE IF NOT EXISTS StoreGoodsStockBatchRecord (
    stockBatchRecordCode TEXT PRIMARY KEY,
    id INTEGER,
    billId TEXT,
    type TEXT,
    departTypeId TEXT,
    departTypeName TEXT,
    menuTypeId TEXT,
    menuTypeName TEXT,
    menuId TEXT,
    menuUnitPriceCode TEXT,
    menuName TEXT,
    menuUnit TEXT,
    batchCode TEXT,
    stockNumber REAL,
    costPrice REAL,
    changeBeforeStock REAL,
    remainNumber REAL,
    remainAmount REAL,
    userName TEXT,
    createTime TEXT,
    dayNumber INTEGER,
    monthNumber INTEGER,
    yearNumber INTEGER,
    upload INTEGER
);

CREATE TABLE IF NOT EXISTS StoreGoodsStockRecord (
    stockRecordCode TEXT PRIMARY KEY,
    menuId TEXT,
    menuUnitPriceCode TEXT,
    menuUnit TEXT,
    dayNumber INTEGER,
    monthNumber INTEGER,
    yearNumber INTEGER,
    stockIn REAL,
    stockLose REAL,
    stockOut REAL,
    remainStock REAL,
    createTime INTEGER,
    inventoryLoss REAL,
    inventoryProfit REAL,
    upload INTEGER
);

CREATE TABLE IF NOT EXISTS StoreLabelPrintTemplate (
    id INTEGER PRIMARY KEY,
    category TEXT,
    name TEXT,
    size TEXT,
    templateContent TEXT,
    description TEXT,
    lastUpdateTime TEXT,
    labelJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreMemberConfig (
    integralRatio REAL,
    growthValueRatio REAL,
    rechargeGetToIntegral INTEGER,
    consumeGetToIntegral INTEGER,
    rechargeGetToGrowthValue INTEGER,
    consumeGetToGrowthValue INTEGER,
    payMethod INTEGER,
    discountSuperpose INTEGER,
    integralCalculateRule INTEGER,
    growthValueCalculateRule INTEGER,
    integralStartingAmount REAL,
    integralPaySwitch INTEGER,
    integralPayRatio REAL,
    integralPayMaxAmount REAL,
    integralClearSwitch INTEGER,
    integralClearDate TEXT
);

CREATE TABLE IF NOT EXISTS StoreMemberLevel (
    levelID TEXT PRIMARY KEY,
    levelName TEXT,
    recharge REAL,
    discount REAL,
    isAutomaticPromotion INTEGER,
    promotionValue INTEGER,
    isRechargeGift INTEGER,
    customRechargeSwitch INTEGER
);

CREATE TABLE IF NOT EXISTS StoreMemberPayRecord (
    recordCode TEXT PRIMARY KEY,
    memberId INTEGER,
    cardId TEXT,
    amount REAL,
    billId TEXT,
    paymentContent TEXT,
    integralPayAmount REAL
);

CREATE TABLE IF NOT EXISTS StoreMemberRechargeRecord (
    recordId TEXT PRIMARY KEY,
    cardId TEXT,
    subjectID TEXT,
    subjectName TEXT,
    amount REAL,
    userID TEXT,
    userName TEXT,
    createTime TEXT,
    type INTEGER
);

CREATE TABLE IF NOT EXISTS StoreMemberRechargeRule (
    rechargeId INTEGER PRIMARY KEY,
    rechargeNum REAL,
    giveNumber REAL,
    remark TEXT,
    giveType INTEGER,
    levelType INTEGER,
    levelIdArrayJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenu (
    MenuID TEXT PRIMARY KEY,
    MenuName TEXT,
    ToSpell TEXT,
    MenuTypeID TEXT,
    MenuUnit TEXT,
    MenuPrice0 REAL,
    MenuPrice1 REAL,
    MenuPrice3 REAL,
    IsMenuSets INTEGER,
    isSaleOut INTEGER,
    IsCustomSets INTEGER,
    isCyberBarShow INTEGER,
    isDeleted INTEGER,
    saleLimitSwitch INTEGER,
    saleLimitNumber REAL,
    saleLimitUpload INTEGER,
    goodsType TEXT,
    menuUnitType INTEGER,
    plu INTEGER,
    sales REAL,
    commissionType INTEGER,
    commissionValue REAL,
    picSmallUrl TEXT,
    picLargeUrl TEXT,
    articleNumber TEXT,
    salesUpload INTEGER,
    costPriceUpload INTEGER,
    lastUpdateTime TEXT,
    TaxRate REAL,
    imageUrl TEXT,
    syncState TEXT,
    createTime TEXT,
    supplierId INTEGER,
    wmdSorting INTEGER
);

CREATE TABLE IF NOT EXISTS StoreMenuAIPictureBindConfig (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    labelIndex INTEGER,
    labelName TEXT,
    menuId TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuBarCode (
    id INTEGER PRIMARY KEY,
    barCode TEXT,
    menuId TEXT,
    menuUnitPriceCode TEXT,
    lastUpdateTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuCustomSet (
    MenuCustomSetID TEXT PRIMARY KEY,
    MenuID TEXT,
    SubMenuID TEXT,
    MenuUnit TEXT,
    Amount REAL,
    price1 REAL,
    sorts INTEGER,
    RowID INTEGER,
    chooseCount INTEGER
);

CREATE TABLE IF NOT EXISTS StoreMenuFirstCategory (
    DepartTypeID TEXT PRIMARY KEY,
    DepartTypeName TEXT,
    sort INTEGER,
    syncState TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuProperty (
    id INTEGER PRIMARY KEY,
    menuId TEXT,
    title TEXT,
    content TEXT,
    sort INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuRFIDAppliance (
    id INTEGER PRIMARY KEY,
    name TEXT,
    rfidNumber INTEGER,
    menuId TEXT,
    menuUnitPriceCode TEXT,
    modifyTime TEXT,
    modifyRemark TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuRFIDApplianceLabel (
    applianceId INTEGER,
    uid TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuSalesLimitPlan (
    planCode TEXT PRIMARY KEY,
    menuId TEXT,
    menuUnitPriceCode TEXT,
    salesNumber REAL,
    remainNumber REAL,
    planNumber REAL,
    lastSalesTime TEXT,
    salesOutState INTEGER,
    salesOutTime TEXT,
    createTime TEXT,
    lastUpdateTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuSecondCategory (
    MenuTypeID TEXT PRIMARY KEY,
    MenuTypeName TEXT,
    DepartTypeID TEXT,
    attributeConfigJson TEXT,
    sort INTEGER,
    syncState TEXT,
    imgUrl TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuSet (
    MenuSetID TEXT PRIMARY KEY,
    MenuID TEXT,
    SubMenuID TEXT,
    MenuUnit TEXT,
    Amount REAL,
    Price REAL
);

CREATE TABLE IF NOT EXISTS StoreMenuTasteRelated (
    menuId TEXT,
    menuTasteTypeId TEXT
);

CREATE TABLE IF NOT EXISTS StoreMenuTasteType (
    TasteTypeID TEXT PRIMARY KEY,
    TasteTypeName TEXT,
    Taste1 TEXT,
    Taste2 TEXT,
    Taste3 TEXT,
    Taste4 TEXT,
    Taste5 TEXT,
    Taste6 TEXT,
    Taste7 TEXT,
    Taste8 TEXT,
    Taste9 TEXT,
    Taste10 TEXT,
    Taste11 TEXT,
    Taste12 TEXT,
    Taste13 TEXT,
    Taste14 TEXT,
    Taste15 TEXT,
    Taste16 TEXT,
    Taste17 TEXT,
    Taste18 TEXT,
    Taste19 TEXT,
    Taste20 TEXT,
    Price1 REAL,
    Price2 REAL,
    Price3 REAL,
    Price4 REAL,
    Price5 REAL,
    Price6 REAL,
    Price7 REAL,
    Price8 REAL,
    Price9 REAL,
    Price10 REAL,
    Price11 REAL,
    Price12 REAL,
    Price13 REAL,
    Price14 REAL,
    Price15 REAL,
    Price16 REAL,
    Price17 REAL,
    Price18 REAL,
    Price19 REAL,
    Price20 REAL,
    MultiSelect INTEGER
);

CREATE TABLE IF NOT EXISTS StoreMenuUnit (
    menuUnitPriceCode TEXT PRIMARY KEY,
    MenuID TEXT,
    MenuUnit TEXT,
    MenuUnit2 TEXT,
    MenuPrice1 REAL,
    MenuPrice3 REAL,
    MenuPrice0 REAL,
    unitRate INTEGER,
    stockNumber REAL,
    commissionType INTEGER,
    commissionValue REAL,
    stockNumberUpload INTEGER,
    lastUpdateTime TEXT,
    TaxRate REAL
);

CREATE TABLE IF NOT EXISTS StoreOpenCashBoxRecord (
    recordCode TEXT PRIMARY KEY,
    employeeId TEXT,
    employeeName TEXT,
    openTime TEXT,
    type TEXT
);

CREATE TABLE IF NOT EXISTS StorePosScreenAdvertImage (
    imageUrl TEXT,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS StorePriceTagModelConfig (
    modelType TEXT PRIMARY KEY,
    printNumber INTEGER,
    printerId TEXT,
    isShowMemberPrice INTEGER,
    isShowArticleNumber INTEGER,
    isShowPrice INTEGER,
    isShowBarcode INTEGER,
    isShowMenuUnit INTEGER,
    isShowMenuName INTEGER,
    fixContentArrayJson TEXT
);

CREATE TABLE IF NOT EXISTS StorePrintBill (
    SumOfConsume REAL,
    printBillId TEXT PRIMARY KEY,
    printType TEXT,
    title TEXT,
    secondTitle TEXT,
    billId TEXT,
    createTime TEXT,
    operateTime TEXT,
    userName TEXT,
    printerName TEXT,
    remark TEXT,
    billItemListJson TEXT,
    printerConfigListJson TEXT,
    devId TEXT
);

CREATE TABLE IF NOT EXISTS StorePrintTicket (
    printCode TEXT PRIMARY KEY,
    printType TEXT,
    billId TEXT,
    billDetailJson TEXT,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StorePrinter (
    DepartID TEXT PRIMARY KEY,
    DepartName TEXT,
    PrinterIP TEXT,
    PrinterType INTEGER,
    isPrintTotalSingle INTEGER,
    attributeConfigJson TEXT
);

CREATE TABLE IF NOT EXISTS StorePromoteActiveConfig (
    id INTEGER PRIMARY KEY,
    name TEXT,
    amount REAL,
    discount REAL,
    discountType INTEGER,
    validGoodsType INTEGER,
    startTime TEXT,
    endTime TEXT,
    createTime TEXT,
    giveNum INTEGER,
    week TEXT,
    dayBeginTime TEXT,
    dayEndTime TEXT,
    timeCustomSettingFlag INTEGER,
    autoEffect INTEGER
);

CREATE TABLE IF NOT EXISTS StorePromoteActiveConfigGoods (
    configGoodsCode TEXT PRIMARY KEY,
    configId INTEGER,
    goodsId TEXT
);

CREATE TABLE IF NOT EXISTS StorePromoteActiveRecord (
    recordCode TEXT PRIMARY KEY,
    id INTEGER,
    billId TEXT,
    type TEXT,
    configId INTEGER,
    configName TEXT,
    goodsId TEXT,
    goodsName TEXT,
    goodsNumber REAL,
    discount REAL,
    billNumber INTEGER,
    dayNumber INTEGER,
    monthNumber INTEGER,
    yearNumber INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreQrDishesOrder (
    orderId TEXT PRIMARY KEY,
    storeId TEXT,
    posBillId TEXT,
    tableId TEXT,
    itemCount REAL,
    orderAmount REAL,
    subjectId TEXT,
    qrDishesState INTEGER,
    createTime TEXT,
    refuseReason TEXT,
    remark TEXT,
    userMobile TEXT,
    userName TEXT,
    payMode INTEGER,
    payState INTEGER,
    daySeq INTEGER,
    address TEXT,
    discountConfig TEXT,
    memberJson TEXT,
    posRecvState INTEGER,
    receiveUpload INTEGER,
    completeUpload INTEGER,
    peopleCount INTEGER,
    dishType INTEGER,
    deliveryTime TEXT,
    packageFee REAL,
    shippingFee REAL,
    lastOperateTime TEXT,
    provinceName TEXT,
    cityName TEXT,
    countyName TEXT,
    deliveryMethod INTEGER,
    deliveryDetails TEXT,
    shipTime TEXT,
    completeTime TEXT,
    consumeCode TEXT,
    fromType INTEGER,
    userCode TEXT,
    integralPayAmount REAL,
    realPayAmount REAL,
    sumOfTax REAL,
    taxRateItem TEXT,
    type INTEGER,
    orderTime TEXT,
    mealId INTEGER,
    mealName TEXT,
    mealBeginTime TEXT,
    mealEndTime TEXT,
    autoPrintState INTEGER,
    cancelAutoPrintState INTEGER,
    payTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreQrDishesOrderConfig (
    enableQrOrder INTEGER,
    autoConfirm INTEGER,
    onlinePay INTEGER,
    shutDownConfirm INTEGER,
    packageFeeSwitch INTEGER,
    packageFeeRule INTEGER,
    packageFeeFixAmount REAL,
    packageFeePieceNumber INTEGER,
    packageFeePieceAmount REAL,
    shippingFeeSwitch INTEGER,
    shippingFeeAmount REAL,
    shippingFeeFreeSwitch INTEGER,
    shippingFeeFreeAmount REAL,
    autoConfirmDevice TEXT,
    pushDeviceArray TEXT,
    shippingSwitch INTEGER,
    selfPickSwitch INTEGER,
    selfPickTimeType INTEGER,
    selfPickBeginTime TEXT,
    selfPickEndTime TEXT,
    selfPickConsumeSwitch INTEGER,
    selfPickProvince TEXT,
    selfPickCity TEXT,
    selfPickCounty TEXT,
    selfPickAddress TEXT,
    selfPickPhone TEXT,
    stockVerifySwitch INTEGER,
    memberRegisterSwitch INTEGER,
    memberPrepaidSwitch INTEGER,
    startShippingPriceSwitch INTEGER,
    startShippingPrice REAL,
    cashOnDeliverySwitch INTEGER,
    busyTimeArray TEXT,
    daySeqStart INTEGER,
    upload INTEGER
);

CREATE TABLE IF NOT EXISTS StoreQrDishesOrderItem (
    itemId TEXT PRIMARY KEY,
    storeId INTEGER,
    orderId TEXT,
    menuId TEXT,
    menuName TEXT,
    menuUnit TEXT,
    menuTaste TEXT,
    itemNum REAL,
    price REAL,
    memberPrice REAL,
    totalPrice REAL,
    isSet INTEGER,
    setInfoJson TEXT,
    discountConfig TEXT,
    createTime TEXT,
    discountPrice REAL,
    tasteAddPrice REAL,
    tasteInfoJson TEXT,
    taxRate REAL,
    sumOfTax REAL,
    taxType INTEGER,
    menuUnitPriceCode TEXT
);

CREATE TABLE IF NOT EXISTS StoreQrMealOrderConfig (
    state INTEGER,
    orderTime INTEGER,
    orderCancelState INTEGER,
    orderCancelRule INTEGER,
    dineSwitch INTEGER,
    shippingSwitch INTEGER,
    selfPickSwitch INTEGER,
    memberPrepaidSwitch INTEGER,
    memberRegisterSwitch INTEGER,
    reportMealSwitch INTEGER,
    startShippingPriceSwitch INTEGER,
    startShippingPrice INTEGER,
    guestMealSwitch INTEGER,
    guestMealPayRule INTEGER,
    guestMealEndTime REAL,
    guestMealPrivilegeType INTEGER,
    guestMealPrivilegeJson TEXT,
    reportTime INTEGER,
    realTimeMenuSwitch INTEGER,
    reportMultipleSwitch INTEGER,
    localAutoPrint INTEGER,
    createTime TEXT,
    lastOperateTime TEXT,
    upload INTEGER
);

CREATE TABLE IF NOT EXISTS StoreQrPayResult (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    billId TEXT,
    subjectID TEXT,
    subjectName TEXT,
    amount REAL,
    createTime TEXT,
    state INTEGER,
    posHandleState INTEGER,
    checkoutState INTEGER,
    actionCode TEXT,
    devNum INTEGER,
    extJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreShift (
    ShiftID TEXT PRIMARY KEY,
    ShiftTime TEXT,
    ShiftPersonID TEXT,
    ShiftPerson TEXT,
    BillCount INTEGER,
    NullCount INTEGER,
    PaymentCount INTEGER,
    InCashCount INTEGER,
    PeopleCount INTEGER,
    SumOfConsume REAL,
    SumOfService REAL,
    BalconyCost REAL,
    SumForDiscount REAL,
    ReduceMantissa REAL,
    SumPaid REAL,
    SumInCash REAL,
    IsArchived INTEGER,
    IsUploaded INTEGER,
    IsDeleted INTEGER,
    backCount INTEGER,
    totalBackAmount REAL,
    totalBackCash REAL,
    changeCount INTEGER,
    totalChangeAmount REAL,
    totalChangeCash REAL,
    onDutyTime TEXT,
    receiveSpareCash REAL,
    reserveSpareCash REAL,
    promoteActiveDiscount REAL,
    prepaidAmount REAL,
    prepaidCount INTEGER,
    prepaidRevertAmount REAL,
    prepaidRevertCount INTEGER,
    coverCharge REAL,
    accountRepaymentCount INTEGER,
    accountRepaymentAmount REAL,
    cardPayPerUseSellCount INTEGER,
    cardPayPerUseSellAmount REAL,
    couponAmount REAL
);

CREATE TABLE IF NOT EXISTS StoreShiftPayment (
    paymentId TEXT PRIMARY KEY,
    ShiftID TEXT,
    SubjectID TEXT,
    SubjectName TEXT,
    amount REAL,
    subjectCount INTEGER,
    prepaidFlag INTEGER
);

CREATE TABLE IF NOT EXISTS StoreStockBillReport (
    reportCode TEXT PRIMARY KEY,
    billId TEXT,
    type TEXT,
    userName TEXT,
    stockJsonString TEXT,
    createTime TEXT,
    remark TEXT
);

CREATE TABLE IF NOT EXISTS StoreStockInventory (
    id INTEGER PRIMARY KEY,
    itemID TEXT,
    stockID TEXT,
    remainAmount REAL,
    avePrice REAL,
    buyingPrice REAL,
    lastUpdateTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreStockSupplier (
    supplierId INTEGER PRIMARY KEY,
    storeId INTEGER,
    supplierName TEXT,
    shortName TEXT,
    linkman TEXT,
    telephone TEXT,
    email TEXT,
    officePhone TEXT,
    address TEXT,
    remark TEXT,
    createTime TEXT,
    lastUpdateTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreSubject (
    SubjectID TEXT PRIMARY KEY,
    SubjectName TEXT,
    en_subjectName TEXT,
    isEnable INTEGER,
    sort INTEGER
);

CREATE TABLE IF NOT EXISTS StoreTable (
    TableID TEXT PRIMARY KEY,
    TableName TEXT,
    TableAreaID TEXT,
    seatsNum INTEGER,
    TableState INTEGER,
    BookState INTEGER,
    IsStop INTEGER
);

CREATE TABLE IF NOT EXISTS StoreTableArea (
    TableAreaID TEXT PRIMARY KEY,
    TableAreaName TEXT,
    attributeConfigJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreTableBook (
    BookID TEXT PRIMARY KEY,
    BookPerson TEXT,
    PeopleCout INTEGER,
    Phone TEXT,
    ArriveTime TEXT,
    BookTime TEXT,
    ReserveTime TEXT,
    TableID TEXT,
    Period TEXT,
    CreatePerson TEXT,
    BookType TEXT,
    Status INTEGER,
    Remark TEXT
);

CREATE TABLE IF NOT EXISTS tb_TableType (
    TableTypeID TEXT PRIMARY KEY,
    TableTypeName TEXT,
    AllowPeople INTEGER,
    ServiceRate REAL,
    AtLeaseCost REAL,
    BalconyCost REAL,
    PriceRate REAL
);

CREATE TABLE IF NOT EXISTS StoreTakeoutConfig (
    enableTakeout INTEGER,
    bindEle INTEGER,
    bindElebai INTEGER,
    bindMeituan INTEGER,
    eleStatus INTEGER,
    meituanStatus INTEGER,
    eleDeliveryType INTEGER,
    meituanDeliveryType INTEGER,
    autoConfirm INTEGER,
    autoConfirmDevice TEXT,
    frontPrintCount INTEGER,
    pushDeviceArray TEXT,
    meituanPrintBarcodeSwitch INTEGER,
    upload INTEGER,
    bindMeituanGroupBuy INTEGER,
    autoMakeMealSwitch INTEGER,
    autoMakeMealMinTime INTEGER,
    autoMakeMealMaxTime INTEGER
);

CREATE TABLE IF NOT EXISTS StoreTakeoutOrder (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    orderFrom TEXT,
    takeoutOrderId TEXT,
    orderId INTEGER,
    orderIdView INTEGER,
    orderRemark TEXT,
    recipientName TEXT,
    recipientPhone TEXT,
    recipientAddress TEXT,
    totalPrice REAL,
    orderCreateTime INTEGER,
    daySeq TEXT,
    hasInvoiced INTEGER,
    invoiceTitle TEXT,
    extras TEXT,
    payType INTEGER,
    shopName TEXT,
    orderStatus INTEGER,
    packageFee REAL,
    createTime INTEGER,
    handleState INTEGER,
    refundStatus INTEGER,
    deliverStatus INTEGER,
    refundTime INTEGER,
    deliveryTime INTEGER,
    taxpayerId TEXT,
    receiveUpload INTEGER,
    posConfirm INTEGER,
    cancelRead INTEGER,
    cancelPrint INTEGER,
    cancelCode INTEGER,
    cancelReason TEXT,
    makeMealState INTEGER,
    makeMealTime INTEGER
);

CREATE TABLE IF NOT EXISTS StoreTakeoutOrderItem (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    takeoutOrderId TEXT,
    shopGoodsId INTEGER,
    goodsPrice REAL,
    goodsName TEXT,
    goodsQuantity REAL,
    unit TEXT,
    skuId TEXT,
    skuName TEXT,
    foodProperty TEXT,
    foodDiscount REAL,
    createTime INTEGER,
    groupNumber INTEGER,
    groupName TEXT,
    foodType TEXT,
    originalName TEXT,
    mealPreparation TEXT
);

CREATE TABLE IF NOT EXISTS StoreTakeoutOrderUpdate (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    orderFrom TEXT,
    takeoutOrderId TEXT,
    orderId INTEGER,
    orderAction TEXT,
    detail TEXT,
    createTime INTEGER,
    handleState INTEGER,
    orderStatus INTEGER,
    refundStatus INTEGER,
    refundTime INTEGER,
    deliverStatus INTEGER,
    receiveUpload INTEGER,
    cancelCode INTEGER,
    cancelReason TEXT
);

CREATE TABLE IF NOT EXISTS StoreTaxCommonConfig (
    taxName TEXT,
    taxNo TEXT
);

CREATE TABLE IF NOT EXISTS StoreTaxRuleConfig (
    id INTEGER PRIMARY KEY,
    taxRate REAL,
    taxType INTEGER,
    validGoodsType INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreTaxRuleConfigGoods (
    configId INTEGER,
    goodsId TEXT
);

CREATE TABLE IF NOT EXISTS StoreUser (
    UserID TEXT PRIMARY KEY,
    UserName TEXT,
    UserPhone TEXT,
    UserGroupID TEXT,
    Password TEXT,
    StopFlag INTEGER,
    createTime TEXT,
    countryCode TEXT,
    LimitDiscount REAL,
    userEmail TEXT,
    positionId INTEGER,
    headImage TEXT
);

CREATE TABLE IF NOT EXISTS StoreUserGroup (
    UserGroupID TEXT PRIMARY KEY,
    UserGroupName TEXT,
    StopFlag INTEGER
);

CREATE TABLE IF NOT EXISTS StoreUserPosition (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    name TEXT,
    sort INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreUserPrivilege (
    userID TEXT,
    privilegeJson TEXT
);

CREATE TABLE IF NOT EXISTS StoreValueAddedServiceConfigV2 (
    id INTEGER PRIMARY KEY,
    serviceType TEXT,
    serviceUsedCount INTEGER,
    serviceTimeout TEXT,
    serviceProductCode TEXT,
    updateTime TEXT,
    countryCode TEXT,
    openTime TEXT
);

CREATE TABLE IF NOT EXISTS StoreWeightTagModelConfig (
    modelType TEXT PRIMARY KEY,
    unitType INTEGER,
    barcodeType INTEGER,
    barcodeStoreCode INTEGER,
    printNumber INTEGER,
    printerId TEXT,
    fixContentArrayJson TEXT
);

CREATE TABLE IF NOT EXISTS SystemAdvertConfig (
    id INTEGER,
    name TEXT,
    startTime TEXT,
    endTime TEXT,
    week TEXT,
    dayBeginTime TEXT,
    dayEndTime TEXT,
    mediaListJson TEXT,
    intervalTime INTEGER,
    launchRecordId INTEGER PRIMARY KEY,
    screenConfigListJson TEXT
);

CREATE TABLE IF NOT EXISTS SystemAdvertPlayRecord (
    recordCode TEXT PRIMARY KEY,
    playDate TEXT,
    launchRecordId INTEGER,
    advertId INTEGER,
    advertName TEXT,
    playCount INTEGER,
    createTime TEXT
);

CREATE TABLE IF NOT EXISTS SystemLabelPrintTemplate (
    id INTEGER PRIMARY KEY,
    category TEXT,
    name TEXT,
    size TEXT,
    templateContent TEXT,
    description TEXT,
    lastUpdateTime TEXT,
    labelJson TEXT
);

CREATE TABLE IF NOT EXISTS SystemValueAddedServiceRecord (
    id INTEGER PRIMARY KEY,
    storeId INTEGER,
    price REAL,
    serviceId INTEGER,
    serviceName TEXT,
    serviceType TEXT,
    serviceValidityPeriod INTEGER,
    servicePeriodUnit TEXT,
    serviceUsedCount INTEGER,
    storeServiceUsedCount INTEGER,
    storeServiceValidtyPeriod TEXT,
    serviceProductCode TEXT,
    paymentType TEXT,
    state INTEGER,
    createTime TEXT,
    notifyPosFlag INTEGER,
    isRead INTEGER,
    countryCode TEXT
);