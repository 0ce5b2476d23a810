// Stand-in for the UTDID SDK's file-backed store root: a(name, mode) opens the store kept in <dir>/<name>.
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class d {
    private final File dir;

    public d(String dir) {
        this.dir = new File(dir);
    }

    public b a(String name, int mode) {
        return new Store(new File(dir, name));
    }

    private static final class Store implements b {
        private final File file;
        private final Map<String, Object> values = new HashMap<>();

        Store(File file) {
            this.file = file;
            if (!file.exists()) return;
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                return;
            }
            for (String key : p.stringPropertyNames()) {
                String v = p.getProperty(key);
                String s = v.substring(2);
                switch (v.charAt(0)) {
                    case 'i': values.put(key, Integer.valueOf(s)); break;
                    case 'l': values.put(key, Long.valueOf(s)); break;
                    case 'f': values.put(key, Float.valueOf(s)); break;
                    case 'b': values.put(key, Boolean.valueOf(s)); break;
                    default: values.put(key, s);
                }
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            Object v = values.get(key);
            return v instanceof Long ? (Long) v : defValue;
        }

        @Override
        public String getString(String key, String defValue) {
            Object v = values.get(key);
            return v instanceof String ? (String) v : defValue;
        }

        @Override
        public Map<String, ?> getAll() {
            return new HashMap<>(values);
        }

        @Override
        public boolean b() {
            return file.exists();
        }

        @Override
        public b.a a() {
            return new Editor();
        }

        private final class Editor implements b.a {
            private final Map<String, Object> puts = new HashMap<>();
            private boolean clear;

            @Override public b.a a(String key, String value) { puts.put(key, value); return this; }
            @Override public b.a a(String key, int value) { puts.put(key, value); return this; }
            @Override public b.a a(String key, long value) { puts.put(key, value); return this; }
            @Override public b.a a(String key, float value) { puts.put(key, value); return this; }
            @Override public b.a a(String key, boolean value) { puts.put(key, value); return this; }
            @Override public b.a a(String key) { puts.put(key, this); return this; }
            @Override public b.a b() { clear = true; puts.clear(); return this; }

            @Override
            public boolean commit() {
                if (clear) values.clear();
                for (Map.Entry<String, Object> e : puts.entrySet()) {
                    if (e.getValue() == this) values.remove(e.getKey());
                    else values.put(e.getKey(), e.getValue());
                }
                clear = false;
                puts.clear();
                Properties p = new Properties();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    Object v = e.getValue();
                    char t = v instanceof Integer ? 'i' : v instanceof Long ? 'l' : v instanceof Float ? 'f'
                            : v instanceof Boolean ? 'b' : 's';
                    p.setProperty(e.getKey(), t + ":" + v);
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    p.store(out, null);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }
}
