/*
 * Runs client-side A/B experiments. Experiment configs come from an online JSON config or from
 * code through addTest, and each eligible experiment gets one randomly drawn plan. Callers then
 * read that plan's parameters through getString and its typed wrappers. State lives in static maps
 * shared by every method: activeTests for assigned plans, parameterCache and parameterHistory for
 * resolved values, and adminTests for manually set plans. These are mirrored as JSON into a
 * PrefStore. init must run first, because it opens the store and restores the maps, and addTest
 * refuses work until it has. initConfig then registers the online experiments, and the event
 * helpers tag analytics events with the plan letters.
 */
package com.app.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.config.abtest.config.ABConfig;
import com.app.config.abtest.config.ABFixed;
import com.app.config.abtest.config.ABTestConfig;
import com.app.config.abtest.info.ABValueInfo;
import com.app.config.abtest.info.ABValueInfoOld;
import com.app.core.tools.GsonProvider;
import com.app.core.tools.PrefStore;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.Analytics;
import env.AppEnv;
import callback.ABTestListener;
import app.integration.ClassAvailability;
import install.InstallCounter;
import util.UtilsKt;
import report.EventReporter;

/**
 * 简单的ABTest实现
 */
public class AppABTest {
    /**
     * Assigned only in init. assignRandomPlan and getString write through it with no null check,
     * so calling either before init fails.
     */
    public static PrefStore storage;

    /**
     * 方案历史-key是abName,value是实验方案
     */
    public static final HashMap activeTests = new HashMap<String, ABValueInfo>();
    /**
     * 参数历史-key是参数名字,value是参数值
     */
    public static final HashMap parameterHistory = new HashMap<String, String>();
    /**
     * 参数缓存-key是参数名字,value是参数值
     */
    public static final HashMap parameterCache = new HashMap<String, String>();
    /**
     * 管理员设置的实验方案
     */
    public static final HashMap adminTests = new HashMap<String, ABValueInfo>();
    /**
     * 监听者
     */
    public static final ArrayList<ABTestListener> listeners = new ArrayList<ABTestListener>();
    /**
     * 在线配置
     */
    public static final ABTestConfig config = new ABTestConfig();
    /**
     * 是否解析在线配置
     */
    public static boolean initConfigDone = false;

    /**
     * init is synchronized and sets this flag only after the restore, so only the first caller
     * runs the restore, even under concurrent calls; isInit reads the same flag.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @NonNull
    public static ABValueInfo assignRandomPlan(ABConfig abConfig) {
        // Math.random() is in [0,1), so the cast floors to an index from 0 to size-1. For example,
        // with 3 plans a draw of 0.7 gives 2.1 and then plan 2. The data list must hold at least
        // one plan: with size 0 the index is 0 and get(0) fails.
        int position = (int) (Math.random() * abConfig.data.size());
        ABValueInfo valueInfo = new ABValueInfo(abConfig.name, abConfig.desc);
        valueInfo.position = position;
        valueInfo.isValid = true;
        Map<String, String> data = abConfig.data.get(position);
        for (String key : data.keySet()) {
            String value = data.get(key);
            // Null or empty values are dropped, so such a key is absent from parameterMap and
            // getString resolves it from other sources.
            if (value != null && !value.isEmpty()) {
                valueInfo.parameterMap.put(key, value);
            }
        }
        //缓存起来
        activeTests.put(abConfig.name, valueInfo);
        // The whole activeTests map is serialized and written on every assignment, replacing the
        // previous v3 snapshot.
        storage.saveStringAsync(ab_test_ab_history_v3, GsonProvider.getGson()
                .toJson(activeTests));
        return valueInfo;
    }

    /**
     * 添加ABTest-list
     */
    public static void addOnABTestListener(@Nullable ABTestListener abTestListener) {
        // Removing before adding keeps each listener at most once and moves a re-added one to the
        // end of the notification order.
        synchronized (listeners) {
            listeners.remove(abTestListener);
            listeners.add(abTestListener);
        }
    }

    /**
     * 动态添加测试方案
     */
    public static boolean addTest(ABConfig abConfig) {
        // Returns true only when the user is newly enrolled in a plan. Every other path returns
        // false, checked in this order: not initialized, null, failed check, duplicate name, fixed
        // parameters, plan already assigned, slot limit, version eligibility, parameter conflict.
        if (!isInit()) {
            UtilsKt.logError("【ABTest】请先调用初始化方法");
            return false;
        }
        //null检测
        if (abConfig == null) {
            return false;
        }
        //检测实验方案
        if (!abConfig.check()) {
            return false;
        }
        //是否重复添加
        if (config.findTest(abConfig.name) != null) {
            return false;
        }
        // The config is registered before the remaining gates, so a rejected experiment stays in
        // abList, and getString can still serve its first plan as a fallback.
        config.abList.add(abConfig);
        //判断是否可以测试
        if (!isInit()) {
            return false;
        }
        //取固定参数
        ABFixed abFixed = config.getFixed(abConfig.name);
        ABValueInfo valueInfo = null;
        //存在固定参数
        if (abFixed != null && !abFixed.parameterMap.isEmpty()) {
            if (abFixed.isOnlyNew) {
                //已缓存abTest则取缓存
                valueInfo = getValueInfo(abConfig.name);
                if (valueInfo == null) {
                    //生成无效的valueInfo
                    valueInfo = new ABValueInfo(abConfig.name, abFixed.desc);
                    valueInfo.position = -1;
                    valueInfo.isValid = false;
                    valueInfo.parameterMap = abFixed.parameterMap;
                }
            } else {
                //不区分新旧设备都固定AB版本
                valueInfo = new ABValueInfo(abConfig.name, abFixed.desc);
                valueInfo.position = -1;
                valueInfo.isValid = false;
                valueInfo.parameterMap = abFixed.parameterMap;
            }

        }
        if (valueInfo != null) {
            //参数已固定,不参与实验
            return false;
        }
        //检测是否已经添加
        if (getValueInfo(abConfig.name) != null) {
            return false;
        }
        //最大测试条件
        if (countValidTests() >= config.maxABSize) {
            return false;
        }
        boolean ctrlDone = false;
        // A missing plan list blocks the test; a ctrl block is optional, but if present it must
        // pass its own check.
        if (abConfig.data != null && (abConfig.ctrl == null || abConfig.ctrl.check())) {//防止空内容和空控制解析
            if (abConfig.isOnlyNew) {
                //仅在新设备上运行
                if (abConfig.isOnlyEqualVer) {
                    //起始版本号和生效的版本号必须一致
                    InstallCounter counter = AppEnv.installCounter;
                    // A new user on exactly the target version qualifies. With first=120,
                    // current=120 and appVer=120 this is true; an upgraded user with first=110 and
                    // current=120 is refused.
                    ctrlDone = counter.firstVersionCode == counter.currentVersionCode && counter.firstVersionCode == abConfig.appVer;
                } else {
                    //首版本号和当前版本号一致,且不小于生效的版本号
                    InstallCounter counter = AppEnv.installCounter;
                    // A new user on any version at or above the target qualifies. With
                    // first=current=125 and appVer=120 this is true.
                    ctrlDone = counter.firstVersionCode == counter.currentVersionCode && counter.firstVersionCode >= abConfig.appVer;
                }
            } else {
                //不区分新旧设备都允许运行AB实验
                if (abConfig.isOnlyEqualVer) {
                    //生效的版本号必须与当前版本号一致
                    ctrlDone = AppEnv.installCounter.currentVersionCode == abConfig.appVer;
                } else {
                    //不小于生效的版本号即可
                    ctrlDone = AppEnv.installCounter.currentVersionCode >= abConfig.appVer;
                }
            }
        }

        if (!ctrlDone) {
            //不允许开展本次实验
            return false;
        }

        //参数否存在冲突
        boolean parameterDone = false;
        // Every key of every plan is checked. A key that is fixed, already owned by an assigned
        // test, or already served by the remote fallback and recorded in parameterHistory blocks
        // the test. This keeps one parameter in one experiment and avoids changing a value the
        // user has already seen.
        if (abConfig.data != null) {
            parameterDone = true;
            for (Map<String, String> data : abConfig.data) {
                for (String key : data.keySet()) {
                    //固定参数中存在相同的key
                    if (findFixedInfo(key) != null) {
                        parameterDone = false;
                        // break leaves only the inner loop. Later plans are still scanned, but
                        // parameterDone can no longer return to true.
                        break;
                    }
                    //参与的参数中存在相同的key
                    if (findInfoByParameter(key) != null) {
                        parameterDone = false;
                        break;
                    }
                    //历史参数中则不公平
                    if (parameterHistory.containsKey(key)) {
                        parameterDone = false;
                        break;
                    }
                }
            }
        }
        if (!parameterDone) {
            //参数存在冲突
            return false;
        }
        //随机选取方案并缓存
        ABValueInfo assignedPlan = assignRandomPlan(abConfig);
        //缓存参数
        cacheParameters(assignedPlan);
        //添加发送数据,简洁即可
        String planName = getPlanLetter(assignedPlan.position);
        HashMap<String, Object> map = new HashMap<>();
        // The label is a fixed prefix plus the plan letter, so position 1 is reported as the
        // letter B.
        map.put(abConfig.name, "用户数_" + planName);
        Analytics.logEvent("ABTest", map);
        //打印日志
        StringBuilder builder = new StringBuilder();
        builder.append("参与了测试【");
        builder.append(abConfig.name);
        builder.append("】【");
        builder.append(planName);
        builder.append("】方案\n");
        builder.append(assignedPlan.toParameterString());
        logDebug(builder.toString());
        //添加用户属性
        String nameAndLetter = getPlanFullName(abConfig.name);
        if (nameAndLetter != null) {
            // The property is only set when the Firebase Analytics class is present at runtime.
            if (ClassAvailability.isClassAvailable("com.google.firebase.analytics.FirebaseAnalytics")) {
                EventReporter.setUserProperty(AppEnv.getContext(), "abtest", nameAndLetter.toString());
                UtilsKt.logInfo("【设置用户属性】key=abtest,value=" + nameAndLetter);
            }
        }
        //通知监听者
        List<ABTestListener> listenersCopy;
        synchronized (listeners) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (ABTestListener listener : listenersCopy) {
            listener.onAbTest(assignedPlan);
        }
        return true;
    }

    /**
     * 追加实验方案到参数中
     */
    public static void appendPlanToParams(Map<String, Object> params) {
        // For each registered test with a valid assigned plan, every non-null parameter gets a
        // companion key of the form key_AB_testName, holding value_planLetter. For example,
        // {level: 3} with test "hint" on plan B gains "level_AB_hint" = "3_B".
        for (ABConfig abConfig : config.abList) {
            if (abConfig != null) {
                // The keys are copied so that puts on params during the loop do not disturb
                // iteration. The copy is taken once per config, so keys added for an earlier test
                // are tagged again by later tests.
                List<String> keySet = new ArrayList<>(params.keySet());
                for (String key : keySet) {
                    Object value = params.get(key);
                    if (value != null) {
                        ABValueInfo valueInfo = getValueInfo(abConfig.name);
                        if (valueInfo != null) {
                            if (valueInfo.isValid()) {
                                String planName = getPlanName(valueInfo.name);
                                //参数的原始值，上传到参数的key上
                                params.put(new StringBuilder(key).append("_AB_").append(valueInfo.name).toString(), value + "_" + planName);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取ABTest解析
     *
     * @param abName 测试key
     */
    @Nullable
    public static ABValueInfo getValueInfo(String abName) {
        //内存的值
        if (activeTests.containsKey(abName)) {
            // Only assigned plans are consulted here. Admin plans in adminTests are seen only by
            // getString.
            return (ABValueInfo) activeTests.get(abName);
        }
        return null;
    }

    /**
     * 是否可以进行测试
     */
    public static boolean canTest(String abName) {
        // A placeholder plan created from fixed values, offline defaults or createInvalidABTest
        // exists but is invalid, so it returns false.
        ABValueInfo valueInfo = getValueInfo(abName);
        return valueInfo != null && valueInfo.isValid();
    }

    /**
     * 创建一个无效的ABTest
     *
     * @param abName 测试key
     * @param values 测试value
     */
    public static ABValueInfo createInvalidABTest(String abName, List<String> values) {
        // An existing plan is returned unchanged. Otherwise each value becomes a one-entry plan
        // keyed by abName, one is drawn at random, and it is marked invalid. The object held in
        // activeTests therefore does not use a slot toward maxABSize.
        ABValueInfo valueInfo = getValueInfo(abName);
        if (valueInfo == null) {
            ABConfig abConfig = new ABConfig();
            abConfig.name = abName;
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            for (int i = 0; i < values.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(abName, values.get(i));
                data.add(map);
            }
            abConfig.data = data;
            valueInfo = assignRandomPlan(abConfig);
            valueInfo.isValid = false;
        }
        return valueInfo;
    }

    /**
     * 通过参数key,找到实验参数
     */
    @Nullable
    public static ABValueInfo findInfoByParameter(String parameter) {
        // Returns the first stored plan, valid or not, whose parameters contain the key. HashMap
        // iteration order is unspecified, so with several matches the result is arbitrary;
        // addTest's conflict check normally prevents that.
        Set<String> keys = activeTests.keySet();
        ABValueInfo valueInfo = null;
        for (String key : keys) {
            ABValueInfo temp = (ABValueInfo) activeTests.get(key);
            if (temp != null && temp.parameterMap.containsKey(parameter)) {
                valueInfo = temp;
                break;
            }
        }
        return valueInfo;
    }

    /**
     * 查找固定的参数
     *
     * @param parameter 参数
     */
    @Nullable
    public static ABValueInfo findFixedInfo(String parameter) {
        // Scans the fixed entries for one that contains the parameter. A match is wrapped as an
        // invalid placeholder named after the fixed entry's key, at position -1, sharing the
        // entry's parameter map.
        Set<String> keys = config.fixed.keySet();
        ABValueInfo valueInfo = null;
        for (String key : keys) {
            ABFixed abFixed = config.fixed.get(key);
            if (abFixed != null && !abFixed.parameterMap.isEmpty()) {
                // Entries limited to new users do not apply once the app has been upgraded, so the
                // parameter can come from later sources.
                if (abFixed.isOnlyNew && !isNewUser()) {
                    //仅固定新设备,且为老设备,直接跳过
                    continue;
                }
                if (abFixed.parameterMap.containsKey(parameter)) {
                    valueInfo = new ABValueInfo(key, abFixed.desc);
                    valueInfo.position = -1;
                    valueInfo.isValid = false;
                    valueInfo.parameterMap = abFixed.parameterMap;
                    break;
                }
            } else {
                continue;
            }
        }
        return valueInfo;
    }

    /**
     * 可以上传ABTest，仅在监听列表
     */
    public static void event(String eventName, Map<String, Object> params) {
        // Only events on the listen list are tagged with plan names, but the event is always
        // logged.
        List<String> listenEvent = config.listenEvent;
        if (listenEvent != null && listenEvent.contains(eventName)) {
            appendPlanToParams(params);
        }
        Analytics.logEvent(eventName, params);
    }

    /**
     * 获取方案编号
     */
    public static String getPlanLetter(int position) {
        // Any negative position, including the -1 placeholder, maps to "A", the same letter as
        // position 0.
        if (position <= -1) {
            return "A";
        }
        // Positions 0 to 15 map to the letters A to P. Position 16 and above fall back to the
        // 1-based number, so 16 gives "17".
        if (position < planLetters.length) {
            return planLetters[position];
        } else {
            return String.valueOf(position + 1);
        }
    }

    /**
     * 获取方案全名
     */
    public static String getPlanFullName(String abName) {
        // A missing or invalid plan reports as name_A, which is the same label as a real plan at
        // position 0.
        ABValueInfo abValueInfo = getValueInfo(abName);
        if (abValueInfo != null && abValueInfo.isValid()) {
            return new StringBuilder(abName).append("_").append(getPlanLetter(abValueInfo.position)).toString();
        } else {
            return new StringBuilder(abName).append("_").append(getPlanLetter(-1)).toString();
        }
    }

    /**
     * 获取方案编号
     */
    public static String getPlanName(String abName) {
        ABValueInfo abValueInfo = getValueInfo(abName);
        if (abValueInfo != null && abValueInfo.isValid()) {
            return getPlanLetter(abValueInfo.position);
        } else {
            return getPlanLetter(-1);
        }
    }

    /**
     * 打印调试日志
     */
    public static void logDebug(String msg) {
        UtilsKt.logInfo("【ABTest】" + msg);
    }

    /**
     * 缓存参数
     */
    public static void cacheParameters(ABValueInfo abValueInfo) {
        // The first value cached for a key wins and later ones are ignored, so values restored at
        // init take precedence over any source consulted later. Null values are skipped.
        for (String key : abValueInfo.parameterMap.keySet()) {
            String value = abValueInfo.parameterMap.get(key);
            if (value != null) {
                if (!parameterCache.containsKey(key)) {
                    parameterCache.put(key, value);
                }
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static synchronized void init(Context context) {
        // Later calls return at once, so a different Context passed afterwards has no effect.
        if (initialized.get()) {
            return;
        }
        AppEnv.init(context);
        //读取方案缓存的历史值
        storage = PrefStore.getInstance(context, "ab-test");
        String historyValueJson = storage.readString(ab_test_ab_history_v3, null);
        if (historyValueJson != null && !historyValueJson.isEmpty()) {
            try {
                // The TypeToken subclass keeps the generic map type so Gson builds ABValueInfo
                // values rather than plain maps.
                Map<String, ABValueInfo> valuesMap = GsonProvider.getGson().fromJson(historyValueJson, new TypeToken<Map<String, ABValueInfo>>() {
                }.getType());
                if (valuesMap != null) {
                    for (String key : valuesMap.keySet()) {
                        ABValueInfo valueInfo = valuesMap.get(key);
                        if (valueInfo != null) {
                            activeTests.put(key, valueInfo);
                            //缓存内存值
                            cacheParameters(valueInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //缓存老的方案历史
        String historyValueOldJson = storage.readString(ab_test_ab_history_v2, null);
        if (historyValueOldJson != null && !historyValueOldJson.isEmpty()) {
            try {
                Map<String, ABValueInfoOld> valuesOldMap = GsonProvider.getGson().fromJson(historyValueOldJson, new TypeToken<Map<String, ABValueInfoOld>>() {
                }.getType());
                if (valuesOldMap != null) {
                    for (String key : valuesOldMap.keySet()) {
                        ABValueInfoOld oldValueInfo = valuesOldMap.get(key);
                        if (oldValueInfo != null) {
                            ABValueInfo valueInfo = new ABValueInfo(key, "");
                            //缓存起来
                            valueInfo.position = oldValueInfo.position;
                            valueInfo.isValid = valueInfo.position >= 0;
                            valueInfo.parameterMap.put(key, oldValueInfo.value);
                            //保存到内存
                            activeTests.put(key, valueInfo);
                            //缓存内存值
                            cacheParameters(valueInfo);
                        }
                    }
                    //保存到磁盘
                    storage.saveStringAsync(ab_test_ab_history_v3, GsonProvider.getGson()
                            .toJson(activeTests));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //读取管理员设置的实验方案
        String historyAdminJson = storage.readString(ab_test_admin_history, null);
        if (historyAdminJson != null && !historyAdminJson.isEmpty()) {
            try {
                Map<String, ABValueInfo> historyAdminMap = GsonProvider.getGson().fromJson(historyAdminJson, new TypeToken<Map<String, ABValueInfo>>() {
                }.getType());
                if (historyAdminMap != null) {
                    for (String key : historyAdminMap.keySet()) {
                        ABValueInfo valueInfo = historyAdminMap.get(key);
                        if (valueInfo != null) {
                            //保存到内存
                            adminTests.put(key, valueInfo);
                            //缓存内存值
                            cacheParameters(valueInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //读取参数历史
        String historyParameterJson = storage.readString(ab_test_parameter_history, null);
        if (historyParameterJson != null && !historyParameterJson.isEmpty()) {
            try {
                Map<String, String> historyParameterMap = GsonProvider.getGson().fromJson(historyParameterJson, new TypeToken<Map<String, String>>() {
                }.getType());
                if (historyParameterMap != null) {
                    for (String key : historyParameterMap.keySet()) {
                        String value = historyParameterMap.get(key);
                        if (value != null) {
                            parameterHistory.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initialized.set(true);
        //显示历史实验方案
        int testCount = 0;
        testCount = countValidTests();
        //(首次版本号,首次版本名,首次日期,首次时间,当前版本号,当前版本名)
        InstallCounter counter = AppEnv.installCounter;
        UtilsKt.logSdkInfo("【ABTest】初始化成功:"
                + "\n\t首次版本号:" + counter.firstVersionCode
                + "\n\t首次版本名:" + counter.firstVersionName
                + "\n\t首次日期:" + counter.firstDate
                + "\n\t首次时间:" + counter.firstTime
                + "\n\t当前版本号:" + counter.currentVersionCode
                + "\n\t当前版本名:" + counter.currentVersionName);
        // Lists each restored test, and fires one launch event per valid plan so plan sizes can be
        // counted per app start.
        if (testCount > 0) {
            int index = 1;
            StringBuilder builder = new StringBuilder();
            builder.append("用户ABTest参与历史:");
            builder.append("有效次数(").append(testCount).append(")");
            for (String key : (Set<String>) activeTests.keySet()) {
                ABValueInfo valueInfo = (ABValueInfo) activeTests.get(key);
                if (valueInfo != null) {
                    String planName = getPlanLetter(valueInfo.position);
                    builder.append("\n\t").append("【").append(index).append("】");
                    builder.append("【").append(key).append("】");
                    builder.append("【方案").append(planName).append("】");
                    if (valueInfo.isValid()) {
                        builder.append("【有效】");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(valueInfo.name, "启动数_" + planName);
                        Analytics.logEvent("ABTest", map);
                    } else {
                        builder.append("【无效】");
                    }
                    builder.append("\n");
                    builder.append(valueInfo.toParameterString());
                    index++;
                }
            }
            logDebug(builder.toString());
        }
    }

    /**
     * 初始化一坨ABTest
     *
     * @param data json数据
     */
    public static void initConfig(@Nullable String data) {
        // Once a config has been applied, later calls are ignored. A parse failure leaves the flag
        // false, so a later call can try again.
        if (initConfigDone) {
            return;
        }
        if (data != null && !data.isEmpty()) {
            try {
                ABTestConfig abTest = GsonProvider.getGson().fromJson(data, ABTestConfig.class);
                if (abTest != null) {
                    initConfig(abTest);
                }
            } catch (Exception e) {
                UtilsKt.logErrorWithThrowable("【ABTest】解析ABTest在线配置失败", e);
            }
        }
    }

    /**
     * 初始化是否完成
     */
    public static boolean isInit() {
        return initialized.get();
    }

    /**
     * 检测是否新增用户
     */
    public static boolean isNewUser() {
        // The user counts as new only while the installed version code equals the one recorded at
        // first install. Any upgrade makes the user old.
        InstallCounter counter = AppEnv.installCounter;
        return counter.firstVersionCode == counter.currentVersionCode;
    }

    /**
     * 是否解析在线配置完成
     */
    public static boolean isInitConfigSuccess() {
        return initConfigDone;
    }

    /**
     * 删除监听
     */
    public static void removeOnABTestListener(@NonNull ABTestListener abTestListener) {
        synchronized (listeners) {
            listeners.remove(abTestListener);
        }
    }

    /**
     * 设置需要监听的事件
     */
    public static void setListenEvent(List<String> events) {
        // Replaces the list outright; initConfig only overrides it when the online list is
        // non-empty.
        config.listenEvent = events;
    }

    /**
     * 设置支持的最大测试数量
     */
    public static void setMaxABSize(int maxABSize) {
        // initConfig copies maxABSize unconditionally, so a value set here before initConfig is
        // overwritten.
        config.maxABSize = maxABSize;
    }

    public static void showAdminActivity(Context context) {
    }

    /**
     * 补充事件-可以上传ABTest-仅监听列表
     */
    public static void updateEvent(String eventName, Map<String, Object> params) {
        List<String> listenEvent = config.listenEvent;
        if (listenEvent != null && listenEvent.contains(eventName)) {
            appendPlanToParams(params);
        }
    }

    /**
     * 固定参数
     */
    public static void fixValue(@NonNull String parameter, @NonNull ABFixed fixed) {
        // The key is used as the test name when addTest looks up fixed values, and as the
        // placeholder's name in findFixedInfo. Register it before addTest for it to block that
        // test.
        config.fixed.put(parameter, fixed);
    }

    /**
     * 固定参数
     */
    public static void fixValue(@NonNull String parameter, @NonNull Map<String, String> values) {
        // Defaults to applying only to new users. Upgraded users skip this entry in findFixedInfo.
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = true;
        fixed.parameterMap = values;
        config.fixed.put(parameter, fixed);
    }

    /**
     * 固定参数
     */
    public static void fixValue(@NonNull String parameter, @NonNull Map<String, String> values, boolean isOnlyNew) {
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = isOnlyNew;
        fixed.parameterMap = values;
        config.fixed.put(parameter, fixed);
    }

    public static void event(String name, String jsonStr) {
        // Wraps the raw JSON string under a single "data" key and sends it through the map-based
        // event path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", jsonStr);
        event(name, map);
    }

    public static void updateEvent(String name, String jsonStr) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", jsonStr);
        updateEvent(name, map);
    }

    /**
     * 统计有效次数
     */
    public static int countValidTests() {
        // Counts only valid plans; invalid placeholders are ignored, so this is the figure
        // compared against maxABSize.
        int testCount = 0;
        Collection<ABValueInfo> temps = activeTests.values();
        for (ABValueInfo temp : temps) {
            if (temp.isValid()) {
                testCount++;
            }
        }
        return testCount;
    }

    public static List<ABValueInfo> getAllTest() {
        // Returns a copy, so callers can change the list without touching activeTests.
        return new ArrayList<>(activeTests.values());
    }

    /**
     * 获取布尔值
     *
     * @param parameter    参数
     * @param defaultValue 默认值
     */
    public static boolean getBoolean(@NonNull String parameter, boolean defaultValue) {
        //获取ABTest方案
        String result = getString(parameter, String.valueOf(defaultValue));
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                // The default is passed as a string, so an unresolved parameter round-trips to it.
                // parseBoolean does not throw: anything other than "true", ignoring case, gives
                // false. So "yes" returns false even when the default is true.
                return Boolean.parseBoolean(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取浮点数
     *
     * @param parameter    key
     * @param defaultValue 默认值
     */
    public static float getFloat(@NonNull String parameter, float defaultValue) {
        //获取ABTest方案
        String result = getString(parameter, String.valueOf(defaultValue));
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                // A value such as "abc" throws NumberFormatException, which is caught, and the
                // default is returned.
                return Float.parseFloat(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }


    /**
     * 获取解析后的json-Type版本
     *
     * @param parameter 参数
     * @return 解析后的json value
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String parameter, Type type) {
        //获取ABTest方案
        String result = getString(parameter, null);
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                // The default is null here, so a parameter with no source, or one that fails to
                // parse, yields null.
                return GsonProvider.getGson().fromJson(result, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取整形值
     *
     * @param parameter    key
     * @param defaultValue 默认值
     */
    public static int getInt(@NonNull String parameter, int defaultValue) {
        //获取ABTest方案
        String result = getString(parameter, String.valueOf(defaultValue));
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                // Integer.parseInt rejects decimals, so a stored "1.5" falls back to the default.
                return Integer.parseInt(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取长整型
     *
     * @param parameter    key
     * @param defaultValue 默认值
     */
    public static long getLong(@NonNull String parameter, long defaultValue) {
        //获取ABTest方案
        String result = getString(parameter, String.valueOf(defaultValue));
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                return Long.parseLong(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取解析后的json-Class版本
     *
     * @param parameter 参数
     * @return 解析后的json value
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String parameter, Class<T> clazz) {
        //获取ABTest方案
        String result = getString(parameter, null);
        if (result != null && !result.isEmpty()) {
            //字符串解析--应用层做到结构化保存
            try {
                // Same as the Type overload, but the target is a concrete class.
                return GsonProvider.getGson().fromJson(result, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取字符串型数据-优先从adminTests中取值,然后依次从参数缓存、固定参数、历史实验、在线配置、远程配置中取值
     *
     * @param parameter    参数
     * @param defaultValue 默认值
     * @return 对应的字符串
     */
    @Nullable
    public static String getString(@NonNull String parameter, @Nullable String defaultValue) {
        //从管理员配置的实验方案中取值
        String result = null;
        // Resolution order: admin plans first, then the parameter cache, fixed values, assigned
        // tests, the first plan of unassigned online tests, and finally the remote config. Most
        // paths write the found value into a cache, so the same parameter returns the same value
        // on later calls and launches. The NULL sentinel is always returned as null.
        ABValueInfo valueInfo = null;
        Collection<String> keys = adminTests.keySet();
        for (String key : keys) {
            ABValueInfo info = (ABValueInfo) adminTests.get(key);
            if (info != null && !info.parameterMap.isEmpty()) {
                //从配置的实验方案中提取该参数
                if (info.parameterMap.containsKey(parameter)) {
                    valueInfo = info;
                    break;
                }
            }
        }
        if (valueInfo != null) {
            //从配置的实验方案中提取
            result = valueInfo.parameterMap.get(parameter);
            // An admin value equal to the sentinel is returned as null, not as the marker text.
            if (NULL.equals(result)) {
                //特殊值,处理为null
                result = null;
            }
        } else {
            //从内存中提取-历史值
            if (parameterCache.containsKey(parameter)) {
                result = (String) parameterCache.get(parameter);
                // A cached empty value is replaced by this call's default, or by the sentinel when
                // the default is null, and the replacement is kept. For example, a cached "" with
                // default "5" returns "5", and a later call with default "7" still returns "5".
                if (result != null && !result.isEmpty()) {//缓存的非空值时
                    if (NULL.equals(result)) {
                        //特殊值,处理为null
                        result = null;
                    }
                } else {//缓存的空值时
                    result = defaultValue;
                    //处理成null字符串存入缓存
                    parameterCache.put(parameter, result == null ? NULL : result);
                    //保存到磁盘
                    storage.saveStringAsync(ab_test_parameter_history, GsonProvider.getGson()
                            .toJson(parameterHistory));
                }
            } else {
                //尝试从固定参数中提取
                ABValueInfo abValueInfo = findFixedInfo(parameter);
                if (abValueInfo == null) {
                    //尝试从历史ABTest中提取
                    abValueInfo = findInfoByParameter(parameter);
                    if (abValueInfo == null) {
                        //尝试从在线配置的未生效实验中提取
                        for (ABConfig abConfig : config.abList) {
                            if (abConfig != null && !canTest(abConfig.name)) {
                                if (abConfig.data != null && abConfig.data.size() > 0) {
                                    Map<String, String> data = abConfig.data.get(0);
                                    if (data.containsKey(parameter)) {
                                        //线上的无效参数,如同固定的无效参数一样,只是脱离了AB配置提取参数
                                        ABValueInfo tempInfo = new ABValueInfo(abConfig.name, abConfig.desc);
                                        tempInfo.position = -1;
                                        tempInfo.isValid = false;
                                        // A value recorded in parameterHistory replaces the online
                                        // value by writing into that config's first plan map,
                                        // which this placeholder then shares.
                                        if (parameterHistory.containsKey(parameter)) {
                                            //历史参数优先覆盖在线参数的值
                                            data.put(parameter, (String) parameterHistory.get(parameter));
                                        }
                                        tempInfo.parameterMap = data;
                                        abValueInfo = tempInfo;
                                        break;
                                    }
                                }
                            }
                        }
                        if (abValueInfo == null) {
                            //尝试从远程配置参数中取值
                            result = RemoteConfigSource.getRemoteValue(parameter, defaultValue);
                            //保存到参数历史
                            synchronized (parameterHistory) {
                                // The remote result is recorded with the sentinel standing for
                                // null. From then on addTest refuses any test that uses this
                                // parameter. The lock guards only this put and the save.
                                parameterHistory.put(parameter, result == null ? NULL : result);
                                //保存到磁盘
                                storage.saveStringAsync(ab_test_parameter_history, GsonProvider.getGson()
                                        .toJson(parameterHistory));
                            }
                        } else {
                            //缓存测试方案
                            activeTests.put(abValueInfo.name, abValueInfo);
                            //保存到磁盘
                            storage.saveStringAsync(ab_test_ab_history_v3, GsonProvider.getGson()
                                    .toJson(activeTests));
                            //缓存内存值
                            cacheParameters(abValueInfo);
                            result = abValueInfo.parameterMap.get(parameter);
                            if (NULL.equals(result)) {
                                //特殊值,处理为null
                                result = null;
                            }
                        }
                    } else {
                        //缓存内存值
                        cacheParameters(abValueInfo);
                        //尝试从历史ABTest中取值,不论测试方案是否生效
                        result = abValueInfo.parameterMap.get(parameter);
                        if (NULL.equals(result)) {
                            //特殊值,处理为null
                            result = null;
                        }
                    }
                } else {
                    //缓存测试方案
                    activeTests.put(abValueInfo.name, abValueInfo);
                    //保存到磁盘
                    storage.saveStringAsync(ab_test_ab_history_v3, GsonProvider.getGson()
                            .toJson(activeTests));
                    //缓存内存值
                    cacheParameters(abValueInfo);
                    //尝试从ABTest中取值
                    result = abValueInfo.parameterMap.get(parameter);
                    if (NULL.equals(result)) {
                        //特殊值,处理为null
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 初始化外部配置
     */
    public static void initConfig(ABTestConfig abTestConfig) {
        //最大支持的实验数量
        config.maxABSize = abTestConfig.maxABSize;
        //监听事件设置
        if (abTestConfig.listenEvent != null && !abTestConfig.listenEvent.isEmpty()) {
            config.listenEvent = abTestConfig.listenEvent;
        }
        //固定参数设置
        Set<String> keys = abTestConfig.fixed.keySet();
        for (String key : keys) {
            ABFixed abFixed = abTestConfig.fixed.get(key);
            if (abFixed != null) {
                config.fixed.put(key, abFixed);
            }
        }
        //支持的AB设置
        for (ABConfig abConfig : abTestConfig.abList) {
            // The result is ignored. A rejected test still stays registered in abList because of
            // the order of steps in addTest.
            addTest(abConfig);
        }
        logDebug("解析ABTest在线配置成功");
        initConfigDone = true;
    }

    /**
     * 表示null的特殊值
     */
    private static final String NULL = "*#null#*";
    /**
     * The v3 key holds the JSON of activeTests. init migrates v2 entries into it on every launch
     * where v2 data is present.
     */
    private static final String ab_test_ab_history_v3 = "ab_test_ab_history_v3";//最新保存的ab实验结果
    private static final String ab_test_ab_history_v2 = "ab_test_ab_history_v2";//旧版ab实验结果
    private static final String ab_test_admin_history = "ab_test_admin_history";//管理员设置的实验方案
    private static final String ab_test_parameter_history = "ab_test_parameter_history";//参数历史
    /**
     * Sixteen labels, for positions 0 to 15; getPlanLetter gives higher positions as 1-based
     * numbers.
     */
    public static final String[] planLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
}
