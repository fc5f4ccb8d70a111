package cn.com.gallelia.sxfs.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：Json解析工具类，基于gson
 */
public class GsonUtil {

    /**
     * Shared by every query call.
     */
    private static JsonParser jsonParser = new JsonParser();


    /**
     * json转换成实体类
     */
    public static <T> T getObject(JsonElement je, Class<T> cls) {
        // The element is printed back to JSON text and parsed again by the String overload.
        return getObject(je.toString(), cls);
    }

    /**
     * json转换成实体类
     */
    public static <T> T getObject(String json, Class<T> cls) {
        // Gson returns null for null input instead of throwing.
        return new Gson().fromJson(json, cls);
    }

    /**
     * json转换成实体集合
     */
    public static <T> List<T> getObjectList(JsonElement je, Class<T> cls) {
        return getObjectList(je.toString(), cls);
    }

    /**
     * json转换成实体集合
     */
    public static <T> List<T> getObjectList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // A TypeToken of List<T> cannot carry T at runtime because of erasure, so it parses
        // generic elements first and converts each one to cls.
        List<JsonElement> jsonObjectList = gson.fromJson(json, new TypeToken<List<JsonElement>>() {
        }.getType());
        for (JsonElement jsonElement : jsonObjectList) {
            list.add(gson.fromJson(jsonElement, cls));
        }
        return list;
    }

    /**
     * 实体转换成String
     */
    public static String getJsonStr(Object object) {
        // Returns null rather than Gson's text "null".
        if (object == null)
            return null;
        return new Gson().toJson(object);
    }


    /**
     * 描述：获取json字符串中的数据，queryText 以 ">" 分隔层级，可用 "key[index]" 取数组元素
     */
    public static String query(String data, String queryText) {
        String result = null;
        if (data != null) {
            JsonElement currentJsonElement = jsonParser.parse(data);

            // For example "data>list[0]>name" splits into data, list[0] and name; the middle step
            // reads key list, then index 0.
            String[] fields = queryText.split(">");
            for (String field : fields) {

                int arrIndexStart = field.indexOf("[");
                int arrIndexEnd = field.indexOf("]");
                int arrIndex = -1;
                if (arrIndexStart > -1) {
                    // An index past the end of the array throws IndexOutOfBoundsException.
                    arrIndex = Integer.parseInt(field.substring(arrIndexStart + 1, arrIndexEnd));
                    field = field.substring(0, arrIndexStart);
                }

                // A missing key leaves null here, so the next step stops the walk and the result
                // is null.
                if (currentJsonElement == null)
                    break;
                if (currentJsonElement.isJsonObject()) {
                    JsonObject jsonObj = currentJsonElement.getAsJsonObject();

                    currentJsonElement = jsonObj.get(field);
                    // The index is applied only when the value is a JSON array; otherwise the
                    // value is kept as it is.
                    if (arrIndex > -1 && currentJsonElement != null && !currentJsonElement.isJsonNull() && currentJsonElement.isJsonArray()) {
                        JsonArray arr = currentJsonElement.getAsJsonArray();
                        currentJsonElement = arr.get(arrIndex);
                    }
                } else {
                    // Stepping into a primitive or an array with a key cannot go on, so the result
                    // becomes null.
                    currentJsonElement = null;
                    break;
                }
            }
            if (currentJsonElement != null) {
                // String primitives come back without quotes; numbers, objects, arrays and a JSON
                // null come back as their JSON text, e.g. "null".
                if (currentJsonElement.isJsonPrimitive() && currentJsonElement.getAsJsonPrimitive().isString())
                    result = currentJsonElement.getAsString();
                else
                    result = String.valueOf(currentJsonElement);
            }
        }
        return result;
    }





    //格式化json字符串
    public static String format(String jsonStr) {
        jsonStr = unescapeUnicode(jsonStr);
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            // Indentation is added lazily as the first text of each new line, so closing brackets
            // add their own indent.
            if (level > 0 && '\n' == jsonForMatStr.charAt((jsonForMatStr.length() - 1))) {
                jsonForMatStr.append(getLevelStr(level));
            }
            switch (c) {
                case '{':
                case '[':
                    // Opening brackets start a new line one level deeper, e.g. {"a":1} becomes
                    // "{", then four spaces and "a":1, then "}".
                    jsonForMatStr.append(c + "\n");
                    level++;
                    break;
                case ',':
                    jsonForMatStr.append(c + "\n");
                    break;
                case '}':
                case ']':
                    jsonForMatStr.append("\n");
                    // With unbalanced input the level can drop below zero; getLevelStr then
                    // returns an empty indent.
                    level--;
                    jsonForMatStr.append(getLevelStr(level));
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }

    /**
     * Builds four spaces per level; zero or negative levels give an empty string.
     */
    private static String getLevelStr(int level) {
        StringBuffer levelStr = new StringBuffer();
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("    ");
        }
        return levelStr.toString();
    }


    // 将 \\uXXXX 转义序列还原为对应字符
    public static String unescapeUnicode(String string) {
        StringBuffer sb = new StringBuffer(string);
        String regex = "\\\\u([0-9a-fA-F]{4})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        while (m.find()) {
            sb.replace(m.start(), m.end(), "UXXXX");
            sb.insert(m.start(), (char) Integer.parseInt(m.group(1), 16));
        }
        return sb.toString().replaceAll("UXXXX", "");
    }

}
