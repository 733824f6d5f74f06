/*
 * Keeps key-value data in one app-wide SharedPreferences file through static helpers. getInstance
 * must run first, since it sets the static sp that every other method dereferences. Single values
 * and lists pick a typed call from the runtime simple class name and fall back to Gson JSON text,
 * while whole beans are stored as Base64 of Java serialization. Most writes use apply, but
 * saveBean2Sp and clear use commit.
 */
package com.lzy.okgo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.SharedPreferenceKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences存储读取工具类
 */
public class SharedPreferencesUtils {
    /**
     * Set by the constructor and shared by all static methods; it stays null until getInstance has
     * run.
     */
    private static SharedPreferences sp;
    protected static SharedPreferencesUtils mSpUtil;

    private SharedPreferencesUtils(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance, and later calls are ignored even with a different
     * spName, so the file chosen first stays in use.
     */
    public static void getInstance(Context context, String spName) {
        if (mSpUtil == null) {
            mSpUtil = new SharedPreferencesUtils(context, spName);
        }
    }

    /**
     * 支持所有基本数据类型和Object类型
     */
    public static boolean putData(String key, Object obj) {
        // A null value writes nothing and returns false.
        if (obj == null) return false;
        boolean b = false;
        SharedPreferences.Editor spEdit = sp.edit();
        // Dispatch goes by simple class name, so only these five boxed types get native storage;
        // for example, a Double 2.5 falls through to default and is stored as the string "2.5".
        String className = obj.getClass().getSimpleName();
        try {
            switch (className) {
                case "String":
                    spEdit.putString(key, (String) obj);
                    break;
                case "Integer":
                    spEdit.putInt(key, (Integer) obj);
                    break;
                case "Float":
                    spEdit.putFloat(key, (Float) obj);
                    break;
                case "Boolean":
                    spEdit.putBoolean(key, (Boolean) obj);
                    break;
                case "Long":
                    spEdit.putLong(key, (Long) obj);
                    break;
                default:
                    spEdit.putString(key, new Gson().toJson(obj));
            }
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply queues the write asynchronously; it still runs after a caught exception, in which
        // case nothing was staged and false is returned.
        spEdit.apply();
        return b;
    }

    /**
     * 支持所有基本数据类型和Object类型
     */
    public static Object getData(String key, Object defValue) {
        // defValue must be non-null because this line is outside the try, so null throws
        // NullPointerException; its class picks the getter.
        String className = defValue.getClass().getSimpleName();
        try {
            switch (className) {
                case "String":
                    defValue = sp.getString(key, (String) defValue);
                    break;
                case "Integer":
                    defValue = sp.getInt(key, (Integer) defValue);
                    break;
                case "Float":
                    defValue = sp.getFloat(key, (Float) defValue);
                    break;
                case "Boolean":
                    defValue = sp.getBoolean(key, (Boolean) defValue);
                    break;
                case "Long":
                    defValue = sp.getLong(key, (Long) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    // Other types were stored as JSON text, so a missing or empty entry returns
                    // defValue unchanged.
                    String json = sp.getString(key, "");
                    if (json.equals("") || json.length() <= 0) break;
                    // Parses into defValue's runtime class; for example, a Double default of 0.0
                    // with stored text "2.5" yields 2.5.
                    defValue = gson.fromJson(json, defValue.getClass());
            }
        } catch (Exception e) {
            // If the stored type differs from the default's, SharedPreferences throws
            // ClassCastException and the result is null, not defValue.
            defValue = null;
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 支持 List <T> 批量数据
     * "String", "Integer", "Float", "Boolean", "Long"
     */
    public static <T> boolean putListData(String key, List<T> list) {
        boolean b = false;
        // The first element alone picks the branch, so an empty list throws
        // IndexOutOfBoundsException outside the try, while a later element of another type fails
        // its cast and makes the method return false.
        String className = list.get(0).getClass().getSimpleName();
        SharedPreferences.Editor spEdit = sp.edit();
        JsonArray jsonArray = new JsonArray();
        try {
            switch (className) {
                case "String":
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add((String) list.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add((Integer) list.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add((Float) list.get(i));
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add((Boolean) list.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add((Long) list.get(i));
                    }
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.add(gson.toJsonTree(list.get(i)));
                    }
            }
            // The whole list is saved as one JSON array string, for example [1,2,3] for Integers.
            spEdit.putString(key, jsonArray.toString());
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        spEdit.apply();
        return b;
    }

    /**
     * 支持 List <T> 批量数据
     * "String", "Integer", "Float", "Boolean", "Long"
     */
    public static <T> List<T> getListData(String key, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        String jsonStr = sp.getString(key, "");
        // A missing or empty key yields an empty list, never null.
        if (jsonStr.equals("") || jsonStr.length() <= 0) return list;
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        // Expects the stored text to be a JSON array; anything else throws here uncaught.
        JsonArray jsonArray = jsonParser.parse(jsonStr).getAsJsonArray();
        for (JsonElement element : jsonArray) {
            // Gson converts each element to clazz, so Integers stored earlier can also be read
            // back as Long or Double.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    // 保存bean到sp中
    public static <T> void saveBean2Sp(String keyName, T bean) {
        // 第一步：将Bean对象转换成字节数组输出流
        ObjectOutputStream oos = null;
        // Uses Java serialization, so the bean and everything it references must be Serializable;
        // otherwise NotSerializableException, an IOException, is caught and nothing is saved.
        try {
            // 准备一个ByteArrayOutputStream(内存中的字节数组输出流)
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 准备好一个用于写入对象的ObjectOutputStream(字节数组输出流)
            oos = new ObjectOutputStream(bos);
            // 写入对象
            oos.writeObject(bean);
            // 第二步：将字节数组输出流里的数据转字符串保存到sp
            // sp只能保存字符串
            String objVal = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            // commit writes synchronously, so the value is stored when the method returns.
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putString(keyName, objVal);
            spEdit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关流：关闭ObjectOutputStream(字节数组输出流)
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 从sp中获取bean
    public static <T> T getBeanFromSp(String keyName) {
        T t = null;
        // Expects what saveBean2Sp wrote; a missing key or unreadable data ends in a caught
        // exception and a null result.
        String obj = sp.getString(keyName, "");
        byte[] readBytes = Base64.decode(obj, Base64.DEFAULT);
        ObjectInputStream toObj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(readBytes);
            toObj = new ObjectInputStream(bis);
            // The cast to T is unchecked, so a mismatch surfaces as ClassCastException where the
            // caller assigns the result.
            t = (T) toObj.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (toObj != null) {
                try {
                    toObj.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }

    /**
     * 移除key对应的value值
     */
    public static void remove(String key) {
        // apply removes the key asynchronously, though reads through sp see the removal at once.
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.remove(key);
        spEdit.apply();
    }

    /**
     * 清除sharedPreferences内所有对值
     */
    public static void clear() {
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.clear();
        // commit clears every key in this file synchronously.
        spEdit.commit();
        spEdit.apply();
    }

    /**
     * 用户退出登录时清除的SharedPreferences的key
     */
    public static void logout() {

        // Only these two keys are dropped on logout, and all other stored values remain.
        remove(SharedPreferenceKey.IS_LOGIN);
        remove(SharedPreferenceKey.USER_INFO);
    }
}
