/*
 * Loads one properties file from the classpath when the class is initialised, and serves its
 * values through a single shared instance. Beyond plain lookups, it reads numbered keys as lists.
 * getList groups keys like section.N.field into one map per N. get collects key.1, key.2 and so on
 * into a list of strings.
 */
package rocks.wildmud.libs;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

public class Config {
    static private Config instance = new Config();
    private static final String CONFIGURE_FILE_NAME = "/assets/WConfig.ini";
    private Properties properties = null;

    static public Config instance(){
        return instance;
    }

    /**
     * An IOException is only printed, which leaves properties empty so later lookups find nothing.
     */
    private Config(){
        try {

            properties = new Properties();
            InputStream configfile = Config.class.getResourceAsStream(CONFIGURE_FILE_NAME);
            properties.load(configfile);
            configfile.close();
        }catch(IOException ex){
            System.out.println("Configuration error: " + ex.getMessage());
        }
    }

    /**
     * Example: keys menu.1.title=A, menu.1.url=B and menu.2.title=C give [{title=A, url=B},
     * {title=C}]; with no matching keys the result is null rather than an empty list.
     */
    public ArrayList<HashMap<String, String>> getList(String sectionName){
        ArrayList<HashMap<String,String>> result = new ArrayList<>();
        ArrayList<String> matchKeys = new ArrayList<>();
        ArrayList<Object> allKeys = new ArrayList<>(properties.keySet());
        for (Object key:allKeys) {
            // Only keys shaped "section.N.field" are taken, so "menuX.1.a" stays out of "menu".
            if (key.toString().length() >= sectionName.length()) {
                String prefixName = key.toString().substring(0, sectionName.length());
                if (prefixName.equals(sectionName) && key.toString().matches(String.format(Locale.TAIWAN, "^%s\\.[1-9]\\d*\\..+", sectionName))) {
                    matchKeys.add(key.toString());
                }
            }
        }


        // Runs until every match is consumed; a gap in the numbering adds an empty map.
        for (int idx = 1; matchKeys.size()!= 0; idx++){
            String matchSectionRegx = String.format(Locale.TAIWAN, "^%s\\.%d\\..+", sectionName, idx);
            // Stripped from each matched key so that the map holds only the field part, such as
            // title.
            String matchSectionKey = String.format(Locale.TAIWAN, "%s.%d.", sectionName, idx);
            HashMap<String,String> keyValue = new HashMap<>();
            ArrayList<String> removeKeys = new ArrayList<>();

            for (String match: matchKeys ) {
                if (match.matches(matchSectionRegx)) {
                    keyValue.put(match.replace(matchSectionKey, ""), properties.getProperty(match));
                    removeKeys.add(match);
                }
            }

            for (String remove: removeKeys ) {
                matchKeys.remove(remove);
            }

            result.add(keyValue);
        }

        if ( result.size()<= 0 ){
            result = null;
        }

        return result;
    }

    /**
     * The key must exist, because a missing one yields null and trim then throws
     * NullPointerException.
     */
    public String getString(String key) {
        return properties.getProperty(key).trim();
    }

    /**
     * Returns the raw, untrimmed string when the key exists. Otherwise it returns a list of
     * trimmed values for key.1, key.2 and so on, stopping at the first missing index, or null if
     * key.1 is absent. Example: colors.1=red, colors.2=blue and no colors.3 give [red, blue].
     */
    public Object get(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            int idx = 1;
            ArrayList<String> list = new ArrayList<String>();
            do {
                String match = String.format(Locale.TAIWAN, "%s.%d", key, idx);
                Log.e("XXXXXXX", properties+"mat "+ match);
                value = properties.getProperty(match);
                if(value == null){
                    break;
                }
                value = value.trim();

                list.add(value);
                idx += 1;
            } while (value != null);

            if(list.size() == 0){
                list = null;
            }

            return list;

        } else {
            return value;
        }
    }

}
