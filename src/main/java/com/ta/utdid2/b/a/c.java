package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.g;

import java.io.File;
import java.util.Map;

/**
 * Keeps one named preference set in two places, app-private SharedPreferences and a store under an
 * external-storage directory, and copies whichever copy wins on open.
 */
public class c {
    public String b = "";//preference name
    public String c = "";
    public SharedPreferences a = null;
    public b a_5 = null;

    public SharedPreferences.Editor a_6 = null;
    public b.a a_7 = null;

    public Context mContext = null;
    public d a_8 = null;

    public boolean h = false;//current state
    public boolean g_3 = false;//current state

    public boolean i = false;
    public boolean f = false;

    public c(Context context, String dirName, String spName, boolean eraseWhenCopy, boolean preferT2) {
        this.f = eraseWhenCopy;
        this.i = preferT2;
        this.b = spName;
        this.c = dirName;
        this.mContext = context;

        // Stays 0 when there is no context, so the comparison below treats the private copy as
        // never written.
        long tt1 = 0;
        if (mContext != null) {
            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            tt1 = this.a.getLong("t", 0);
        }
        String state = null;
        long tt2 = 0;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // h means external storage is writable, g_3 means it is readable; a null or empty state
        // counts as neither.
        if (g.a(state)) {
            this.h = false;
            this.g_3 = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            this.h = true;
            this.g_3 = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            this.g_3 = true;
            this.h = false;
        } else {
            this.h = false;
            this.g_3 = false;
        }

        // The external copy is opened only when storage is readable, a context exists and a
        // directory name was given.
        if ((this.g_3 || this.h) && mContext != null && !g.a(dirName)) {
            this.a_8 = this.a(dirName);
            if (this.a_8 != null) {
                try {
                    this.a_5 = this.a_8.a(spName, 0);
                    tt2 = this.a_5.getLong("t", 0);
                    // Without preferT2 the newer "t" wins; on a tie the private copy overwrites
                    // the external one. After each copy the target is reopened so it reflects the
                    // copied data.
                    if (!preferT2) {
                        if (tt1 > tt2) {
                            this.a(this.a, this.a_5);
                            this.a_5 = this.a_8.a(spName, 0);
                        } else if (tt1 < tt2) {
                            this.a(this.a_5, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (tt1 == tt2) {
                            this.a(this.a, this.a_5);
                            this.a_5 = this.a_8.a(spName, 0);
                        }
                    } else {
                        // With preferT2 the smaller nonzero "t2" wins, and a zero on one side
                        // means that side was never stamped, so the other side wins.
                        tt1 = this.a.getLong("t2", 0);
                        tt2 = this.a_5.getLong("t2", 0);

                        if (tt1 < tt2 && tt1 > 0) {
                            this.a(this.a, this.a_5);
                            this.a_5 = this.a_8.a(spName, 0);
                        } else if (tt1 > tt2 && tt2 > 0) {
                            this.a(this.a_5, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (tt1 == 0 && tt2 > 0) {
                            this.a(this.a_5, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (tt2 == 0 && tt1 > 0) {
                            this.a(this.a, this.a_5);
                            this.a_5 = this.a_8.a(spName, 0);
                        } else if (tt1 == tt2) {
                            this.a(this.a, this.a_5);
                            this.a_5 = this.a_8.a(spName, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Stamps both copies with a new "t2" when they disagree or both are unstamped; with
        // preferT2 only the both-unstamped case stamps, so an existing "t2" is kept.
        if ((tt1 != tt2) || (tt1 == 0 && tt2 == 0)) {
            long t2 = System.currentTimeMillis();
            if (!this.i || (this.i && (tt1 == 0 && tt2 == 0))) {
                if (this.a != null) {
                    SharedPreferences.Editor ed = this.a.edit();
                    ed.putLong("t2", t2);
                    ed.commit();
                }
                try {
                    if (this.a_5 != null) {
                        b.a exEd = this.a_5.a();
                        exEd.a("t2", t2);
                        exEd.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private d a(String dirName) {
        File dir = this.a_5(dirName);
        if (dir != null) {
            this.a_8 = new d(dir.getAbsolutePath());
            return this.a_8;
        } else {
            return null;
        }
    }

    /**
     * Editors are created lazily; the external editor only when storage is writable.
     */
    private void b() {
        if (this.a_6 == null) {
            if (this.a != null) {
                this.a_6 = this.a.edit();
            }
        }

        if (this.h) {
            if (this.a_7 == null) {
                if (this.a_5 != null) {
                    this.a_7 = this.a_5.a();
                }
            }
        }

        this.c();
    }

    /**
     * Calls commit when the external store's b() reports false, and returns that result.
     */
    private boolean c() {
        boolean fc = false;
        if (this.a_5 != null) {
            fc = this.a_5.b();
            if (!fc) {
                this.commit();
            }
        }

        return fc;
    }

    /**
     * Returns false if either commit fails. Without preferT2 every commit stamps "t" with the
     * current time, which drives the newer-wins choice on the next open.
     */
    public boolean commit() {
        long t2 = System.currentTimeMillis();
        boolean b = true;
        if (this.a_6 != null) {
            if (!this.i) {
                if (this.a != null) {
                    this.a_6.putLong("t", t2);
                }
            }
            if (!this.a_6.commit()) {
                b = false;
            }
        }

        if (this.a != null) {
            if (this.mContext != null) {
                this.a = this.mContext.getSharedPreferences(this.b, Context.MODE_PRIVATE);
            }
        }
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!g.a(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // The external store may become available after construction; it is then opened
                // and synced in the same direction the constructor prefers.
                if (this.a_5 == null) {
                    d exRoot = this.a(this.c);
                    if (exRoot != null) {
                        this.a_5 = exRoot.a(this.b, 0);
                        if (!this.i) {
                            this.a(this.a, this.a_5);
                        } else {
                            this.a(this.a_5, this.a);
                        }
                        this.a_7 = this.a_5.a();
                    }
                } else {
                    try {
                        if (this.a_7 != null) {
                            if (!this.a_7.commit()) b = false;
                        }
                    } catch (Exception e) {
                        b = false;
                    }
                }
            }
            // Reopens the external store after writing so later reads see the committed data.
            if (state.equals(Environment.MEDIA_MOUNTED) ||
                    (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.a_5 != null)) {
                try {
                    if (this.a_8 != null) this.a_5 = this.a_8.a(this.b, 0);
                } catch (Exception e) {
                }
            }
        }

        return b;
    }

    /**
     * The private copy is read first; an empty value falls through to the external copy, so an
     * empty string and a missing key look the same.
     */
    public String getString(String key) {
        this.c();
        if (this.a != null) {
            String str = this.a.getString(key, "");
            if (!g.a(str)) {
                return str;
            }
        }
        if (this.a_5 != null) {
            return this.a_5.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        // "t" is reserved for the commit timestamp, so callers cannot set or remove it; empty keys
        // are ignored.
        if ((g.a(key)) || (key.equals("t"))) return;
        this.b();
        if (this.a_6 != null) {
            this.a_6.putString(key, value);
        }
        if (this.a_7 != null) {
            this.a_7.a(key, value);
        }
    }

    public void remove(String key) {
        if ((g.a(key)) || (key.equals("t"))) return;
        this.b();
        if (this.a_6 != null) {
            this.a_6.remove(key);
        }
        if (this.a_7 != null) {
            this.a_7.a(key);
        }
    }

    private File a_5(String dirName) {
        File file = null;
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            file = new File(String.format("%s%s%s", dir.getAbsolutePath(), File.separator, dirName));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    @SuppressWarnings("unchecked")
    private void a(SharedPreferences pref, b store) {
        if (pref == null || store == null) return;
        b.a editor = store.a();
        if (editor == null) return;

        editor.b();

        Map<String, ?> map = pref.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.a(key, (String) value);
            } else if (value instanceof Integer) {
                editor.a(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.a(key, (Long) value);
            } else if (value instanceof Float) {
                editor.a(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.a(key, (Boolean) value);
            }
        }

        try {
            editor.commit();
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unchecked")
    private void a(b store, SharedPreferences pref) {
        if (store == null || pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) return;

        editor.clear();

        Map<String, ?> map = store.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
        }

        editor.commit();
    }
}
