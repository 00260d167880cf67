/*
 * Builds the HTTP requests of a landlord rental app: tenants, rooms, bills, banks, wallet
 * withdrawals, the cash password, messaging tokens and water/electricity pricing. Each method
 * follows the same steps. It creates a fresh AsynHttpClient, or FileUpLoadNet for uploads. It
 * fills a new string map, first with the phone number and persist code read from
 * SharedPreferencesUtils at call time, then with its own fields. Finally it calls doGet, doPost,
 * doPut or doDelete with a fixed endpoint and the caller's callback, which receives the result.
 * Bean arguments are turned into JSON strings with fastjson before they go into the map. The class
 * keeps only the two fields below, and every call overwrites both.
 */
package com.minefen.landlord.net;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.model.WaterElePriceModelBean;
import com.minefen.landlord.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有请求接口
 */
public class AllRequestInterface {

    /**
     * Reassigned at the start of every request method, so it only ever references the client built
     * for the most recent call; no method reads it after its own call returns.
     */
    private AsynHttpClient asynHttpClient;
    /**
     * Rebuilt as a new HashMap on every call, so parameters from one request never leak into the
     * next; it always holds the map of the last request built.
     */
    private Map<String, String> requestParams;

    /**
     * Needs no setup, because each method creates its own client and parameter map, so one
     * instance can be reused for any number of calls.
     */
    public AllRequestInterface() {
    }

    // 图片上传
    public void upLoadFile(String fileUrl, String netUrl, FileUpLoadNet.onFileResponseRequest responseResult) {
        // Uploads go through FileUpLoadNet instead of AsynHttpClient. The local file path and the
        // target URL are passed as separate arguments, and the map carries only the two credential
        // entries.
        FileUpLoadNet fileUpLoadNet = new FileUpLoadNet();
        requestParams = new HashMap<String, String>();
        // Every request in this class starts with this same pair: the stored phone number and
        // persist code. A null stored value is put into the HashMap as null; how it is then sent
        // depends on the client.
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        fileUpLoadNet.upLoadFile(fileUrl, netUrl, requestParams, responseResult);
    }

    //  Step 2 - 设置交易密码
    public void setDrawPassword(String cash_password, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // First-time setting sends only new_password. The update method below and the boolean
        // overload post to the same endpoint, and differ only in whether old_password is also
        // present.
        requestParams.put("new_password", cash_password);
        // The callback is handed straight to the client, so any success or failure handling
        // happens in the caller's onResponseRequest implementation.
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/cash_password", requestParams, responseResult);
    }

    //   修改交易密码
    public void updateDrawPassword(String oldPassword, String cash_password, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Unlike the first-time setter, this request carries both passwords, so the map has four
        // entries before it is posted.
        requestParams.put("old_password", oldPassword);
        requestParams.put("new_password", cash_password);
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/cash_password", requestParams, responseResult);
    }

    //  租客信息
    public void getUserInfoUrl(String search_type, String search_phone_number, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // search_type and search_phone_number go in next to the caller's own credentials, so the
        // lookup is tied to the logged-in user's identity.
        requestParams.put("search_type", search_type);
        requestParams.put("search_phone_number", search_phone_number);
        asynHttpClient.doGet("https://api.landlord.example/v11/userinfo", requestParams, responseResult);
    }

    //  房东 - 获取我的信息
    public void getUserSelfInfoUrl(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Sends nothing but the credentials; the endpoint itself selects the logged-in landlord's
        // own record.
        asynHttpClient.doGet("https://api.landlord.example/v11/myself/info", requestParams, responseResult);
    }

    //  房东- 获取某个房间的状态
    public void getSingleRelationInfo(String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // relation_id is concatenated into the path without encoding; with "17" the path ends in
        // relations/17, and a null id becomes the literal text "null" through Java string
        // concatenation.
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //  房东 - 获取某个房间的所有账单
    public void getRelationAllOrders(String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Same relation path as above with an orders segment appended, so it lists bills under
        // that one relation.
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations/" + relation_id + "/orders", requestParams, responseResult);
    }

    //  房东 - 获取某个房间某一年的所有账单
    public void getRelationYearAllOrders(String relation_id, String years, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Same endpoint as getRelationAllOrders; the only difference is this extra year entry,
        // which narrows the listing to the given year string.
        requestParams.put("year", years);
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations/" + relation_id + "/orders", requestParams, responseResult);
    }

    //   检查交易密码是否正确
    public void checkCashPassword(String password, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The candidate password is posted under the key password, not new_password as in the
        // setters, so the keys must not be swapped between these methods.
        requestParams.put("password", password);
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/check_cash_password", requestParams, responseResult);
    }

    // ******************************** 房屋 *************************************************** //
    //  房东 - 修改房间的属性 - 租金
    public void setRoomAttrRents(String rents, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Every room-attribute setter PUTs to the same relation path and uses type to say which
        // field changes. The value goes under a key equal to that type, here rents.
        requestParams.put("type", "rents");
        requestParams.put("rents", rents);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //  房东 - 修改房间的属性 - 入住时间
    public void setRoomAttrDate(String trade_date, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // trade_date is both the type tag and the value key; the date string is sent as given,
        // with no formatting applied here.
        requestParams.put("type", "trade_date");
        requestParams.put("trade_date", trade_date);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 电视机
    public void setRoomAttrTV(String television, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Same type/value pairing as the other attribute setters, with both keys set to
        // television.
        requestParams.put("type", "television");
        requestParams.put("television", television);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 押金
    public void setRoomAttrDeposit(String deposit, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The deposit amount is passed through as a string, so the caller is responsible for its
        // format.
        requestParams.put("type", "deposit");
        requestParams.put("deposit", deposit);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 宽带
    public void setRoomAttrBroadband(String broadband, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Broadband follows the same rule, with one map key repeating the type value.
        requestParams.put("type", "broadband");
        requestParams.put("broadband", broadband);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //  房东 - 修改房间的属性 - 物业费(管理费/m²)
    public void setRoomAttrManagerment(String management, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The method name is spelled Managerment, but the type and value key sent are both
        // management.
        requestParams.put("type", "management");
        requestParams.put("management", management);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 房间名字
    public void setRoomAttrRooomName(String title, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Here the type value (room_title) and the value key (title) differ, unlike the sibling
        // setters, so a change to one must not be copied to the other.
        requestParams.put("type", "room_title");
        requestParams.put("title", title);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 用水度数和单价
    public void setRoomAttrWater(WaterEleBean bean, String relation_id, AsynHttpClient.onResponseRequest responseResult) {

        // fastjson serializes the whole WaterEleBean, reading its getters, into one JSON string,
        // which then goes in as a single form value rather than as separate fields.
        String json = JSONObject.toJSONString(bean);

        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("type", "water");
        // The serialized bean goes under the key water, matching the type tag in the line above.
        requestParams.put("water", json);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //  房东 - 修改房间的属性 - 用电度数和单价
    public void setRoomAttrEle(WaterEleBean bean, String relation_id, AsynHttpClient.onResponseRequest responseResult) {

        // Same serialization as the water setter; only the type tag and value key change to
        // electricity.
        String json = JSONObject.toJSONString(bean);

        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("type", "electricity");
        requestParams.put("electricity", json);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    //   房东 - 修改房间的属性 - 燃气号
    public void setRoomAttrRooomGas(String gas, String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("type", "gas");
        // Gas uses the same type/value pairing, with both keys set to gas.
        requestParams.put("gas", gas);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relation_id, requestParams, responseResult);
    }

    // ******************************** 账单 ************************************************* //
    //  房东 - 添加新账单
    public void addNewBill(String title, BillItemBean billItemBean, String deadline,
                           String fromTime, String toTime, String relationId,
                           AsynHttpClient.onResponseRequest responseResult) {
        // The bill's line items are serialized to JSON once up front. relationId goes only into
        // the URL path, not into the map.
        String detail = JSONObject.toJSONString(billItemBean);
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("detail", detail);
        requestParams.put("title", title);
        requestParams.put("deadline", deadline);
        // The billing period goes in under from_dt and to_dt, while deadline keeps its own name;
        // all three are strings passed through unchanged.
        requestParams.put("from_dt", fromTime);
        requestParams.put("to_dt", toTime);
        // POST to the relation's orders path creates a bill; the GET methods use the same path to
        // list bills.
        asynHttpClient.doPost("https://api.landlord.example/v11/landlord/relations/" + relationId + "/orders", requestParams, responseResult);
    }

    //  房东 - 获取某个房间所有未付款的账单
    public void getAllPendingBill(String relation_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Fixed status filter of pending on one relation's orders. getAllPendingOrder below sends
        // the same filter to the landlord-wide orders path instead.
        requestParams.put("status", "pending");
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations/" + relation_id + "/orders", requestParams, responseResult);
    }

    // 房东 - 获取某个账单
    public void getSingleBill(String relation_id, String order_id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Both ids are concatenated into the path, for example relation 17 and order 5 give
        // relations/17/orders/5.
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations/" + relation_id + "/orders/" + order_id, requestParams, responseResult);
    }

    // ******************************** 银行 ********************************************************************* //
    //   获取所有的银行列表
    public void getBankList(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The bank list request sends only the credentials.
        asynHttpClient.doGet("https://api.landlord.example/v11/banks", requestParams, responseResult);
    }

    // ******************************** 提现 ********************************************************************* //
    // Step1 - 检查是否设置了交易密码
    public void checkIsSetDrawPassword(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Only checks whether a cash password exists; the answer is left to the callback to read.
        asynHttpClient.doGet("https://api.landlord.example/v11/myself/has_cash_password", requestParams, responseResult);
    }

    //  在提现页面 - Step2 - 设置/重置交易密码
    //  isFirst - true - 初次设置
    //  isFirst - false - 重置密码
    public void setDrawPassword(boolean isFirst, String password, String oldPassword,
                                AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("new_password", password);
        // With isFirst true the map holds three entries. With false, old_password is added as a
        // fourth, and when it is null the HashMap still stores the null value.
        if (!isFirst) {
            requestParams.put("old_password", oldPassword);
        }
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/cash_password", requestParams, responseResult);
    }

    // Step2 - 忘记密码 并在银行卡页面提交银行信息
    public void forgotDrawPassword(BankInfoBean bankInfoBean, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The bean is dereferenced three times, so a null bankInfoBean throws NullPointerException
        // before any request is built or sent.
        requestParams.put("name", bankInfoBean.getName());
        requestParams.put("bank_name", bankInfoBean.getBank_name());
        requestParams.put("account", bankInfoBean.getAccount());
        // Name, bank name and account go up as three separate fields, not as JSON, unlike the
        // bean-based room setters.
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/forget_cash_password", requestParams, responseResult);
    }

    //   Step3 - 忘记密码 - 输入接收到的验证码
    public void forgotAndCodeDrawPassword(boolean isFirst, String code, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Only the credentials and the received code are posted.
        requestParams.put("code", code);
        asynHttpClient.doPost("https://api.landlord.example/v11/myself/check_reset_cash_password_code", requestParams, responseResult);
    }

    //  房东 - 获取钱包收入
    public void getWalletIncome(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The wallet income, cash and money reads all send only the credentials and differ only in
        // their final path segment.
        asynHttpClient.doGet("https://api.landlord.example/v11/wallet/income", requestParams, responseResult);
    }

    //  房东 - 获取用于提现的金额
    public void getWalletCash(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        asynHttpClient.doGet("https://api.landlord.example/v11/wallet/cash", requestParams, responseResult);
    }

    //  房东 - 获取钱包金额
    public void getWalletMoney(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        asynHttpClient.doGet("https://api.landlord.example/v11/wallet/money", requestParams, responseResult);
    }

    //  房东 - 提现申请
    public void getWalletApply(String money, String bankId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // money and bank_id are strings passed through as given; no amount parsing or range check
        // happens here.
        requestParams.put("money", money);
        requestParams.put("bank_id", bankId);
        // POST to the apply path is what submits the withdrawal, unlike the three wallet GETs
        // above.
        asynHttpClient.doPost("https://api.landlord.example/v11/wallet/apply", requestParams, responseResult);
    }

    //  通知 - 获取通知地址
    public void getApplyNotify(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Fetches the notify URL from the system path with only the credentials.
        asynHttpClient.doGet("https://api.landlord.example/v11/system/notify_url", requestParams, responseResult);
    }

    //  房东 - 获取某个人的所有房间
    public void getAllRelations(String status, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The status argument is sent under the key type, not status, so callers must pass values
        // for that parameter.
        requestParams.put("type", status);
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations", requestParams, responseResult);
    }

    //  房东 - 删除单个账单
    public void deleteOrder(String relationId, String orderId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // DELETE on the order path removes one bill; the same path with PUT is used below for
        // order actions.
        asynHttpClient.doDelete("https://api.landlord.example/v11/landlord/relations/" + relationId + "/orders/" + orderId, requestParams, responseResult);
    }

    //  房东 - 现金收款
    public void cashPutIn(String relationId, String orderId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // cashPutIn, urge and closeOrder PUT to the same order path and differ only in the action
        // value: cash_in, urge or close.
        requestParams.put("action", "cash_in");
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relationId + "/orders/" + orderId, requestParams, responseResult);
    }

    //   房东 - 催租
    public void urge(String relationId, String orderId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The urge action triggers a rent reminder on this one order.
        requestParams.put("action", "urge");
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relationId + "/orders/" + orderId, requestParams, responseResult);
    }

    //   房东 - 关闭账单
    public void closeOrder(String relationId, String orderId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // close ends the bill through the same action field.
        requestParams.put("action", "close");
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relationId + "/orders/" + orderId, requestParams, responseResult);
    }

    //  房东 - 获取所有的没有付款的账单
    public void getAllPendingOrder(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Landlord-wide listing of orders, filtered by status pending, with no relation id in the
        // path.
        requestParams.put("status", "pending");
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/orders", requestParams, responseResult);
    }

    //   房东 - 获取所有的已经付过款的账单
    public void getAllFinishOrder(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Same landlord-wide path as above, with status finished instead of pending.
        requestParams.put("status", "finished");
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/orders", requestParams, responseResult);
    }

    // 房东 - 获得全部租客列表
    public void getAllRenterList(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Same GET path as getAllRelations, but with no type entry, so no type filter is sent.
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relations", requestParams, responseResult);
    }

    //  房东 - 获得租客请求列表
    public void getRequestList(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Lists incoming tenant requests with only the credentials.
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/requests", requestParams, responseResult);

    }

    //  房东 - 处理租客的请求
    public void agreeTenantRequest(int requestId, String action, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The int id is turned into a string by concatenation (42 becomes "42") and is sent both
        // in the map and in the URL path.
        requestParams.put("request_id", requestId + "");
        requestParams.put("action", action);
        // action is passed through unchanged, so the callback sees whatever result the server
        // returns for that value.
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/requests/" + requestId, requestParams, responseResult);
    }

    //  停止关系
    public void stopRelationShip(String id, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The stop reason is a fixed string, so callers cannot supply their own.
        requestParams.put("reason", "終止房屋出租");
        asynHttpClient.doDelete("https://api.landlord.example/v11/landlord/relations/" + id, requestParams, responseResult);
    }

    //   房东 - 添加某个租户
    public void addTenantRequest(String info, String tenant_phone_number, String room_number,
                                 AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("tenant_phone_number", tenant_phone_number);
        requestParams.put("room_number", room_number);
        // Tenant phone, room number and free-text info are posted together to the requests path to
        // invite a tenant.
        requestParams.put("info", info);
        asynHttpClient.doPost("https://api.landlord.example/v11/landlord/requests/", requestParams, responseResult);
    }

    //  房东 - 设置每月的收租日
    public void setWriteDate(int date, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The day-of-month int is converted by concatenation, so 15 becomes "15"; no range check
        // is done here.
        requestParams.put("check_day", date + "");
        asynHttpClient.doGet("https://api.landlord.example/v11/myself/check_day", requestParams, responseResult);
    }

    //  房东 - 取消对租客的请求
    public void landlordCancleRequest(int requestId, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The request is cancelled by id in the path alone, with a DELETE carrying only the
        // credentials.
        asynHttpClient.doDelete("https://api.landlord.example/v11/landlord/requests/" + requestId, requestParams, responseResult);
    }

    //  融云 - 获得token
    public void getRongIMClientToken(AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // refresh is always sent as the string "true" on this token request.
        requestParams.put("refresh", "true");
        asynHttpClient.doGet("https://api.landlord.example/v11/myself/message_token", requestParams, responseResult);
    }

    // 房东 - 获取水电价格模型
    public void getWaterElePriceModel(boolean isWater, AsynHttpClient.onResponseRequest responseResult) {
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // The boolean picks the cost_type: true gives water, and false gives electricity.
        if (isWater)
            requestParams.put("cost_type", "water");
        else
            requestParams.put("cost_type", "electricity");
        asynHttpClient.doGet("https://api.landlord.example/v11/landlord/relationCost", requestParams, responseResult);
    }

    // 房东 - 设置水电价格模型
    public void setWaterElePriceModel(WaterElePriceModelBean modelBean, boolean isWater,
                                      AsynHttpClient.onResponseRequest responseResult) {
        // The price model bean is serialized to JSON and sent under detail, together with the same
        // cost_type switch as the getter above.
        String json = JSONObject.toJSONString(modelBean);
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        requestParams.put("detail", json);
        if (isWater)
            requestParams.put("cost_type", "water");
        else
            requestParams.put("cost_type", "electricity");
        // Same relationCost path as the getter, with POST to save and GET to read.
        asynHttpClient.doPost("https://api.landlord.example/v11/landlord/relationCost", requestParams, responseResult);
    }

    //   ************************************  房间水电费基础      ********************************************** //
    //  保存某个房间水电费基础
    public void saveRoomBasicCost(String relationId, BillItemBean billItemBean,
                                  AsynHttpClient.onResponseRequest responseResult) {
        // The BillItemBean is serialized the same way as in addNewBill, but it is saved as the
        // relation's base cost rather than as a new bill.
        String json = JSONObject.toJSONString(billItemBean);
        asynHttpClient = new AsynHttpClient();
        requestParams = new HashMap<String, String>();
        requestParams.put("phone_number", SharedPreferencesUtils.getUserPhoneNumber());
        requestParams.put("persist_code", SharedPreferencesUtils.getUserPersistCode());
        // Reuses the relation PUT with type detail, the same type/value pairing the attribute
        // setters use, so the JSON goes under detail.
        requestParams.put("type", "detail");
        requestParams.put("detail", json);
        asynHttpClient.doPut("https://api.landlord.example/v11/landlord/relations/" + relationId, requestParams, responseResult);
    }

}
