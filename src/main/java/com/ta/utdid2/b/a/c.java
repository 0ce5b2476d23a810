/*
 * Keeps one key-value set in two places, the app-private SharedPreferences held in a and a b store
 * in a directory on external storage, and keeps the two in step. The constructor opens both,
 * compares their timestamps, copies the whole winning side over the other and may then stamp t2
 * with the current time. putString and remove stage changes in two lazily created editors through
 * b(), and nothing persists until commit() writes both sides and reopens the stores. getString
 * reads the private side first and falls back to the external one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.g;

import java.io.File;
import java.util.Map;

public class c {
    public String b = "";//preference name
    /**
     * Directory name under the external storage root that holds the external copy; commit() reuses
     * it to create the store later.
     */
    public String c = "";
    /**
     * App-private preferences, fetched again after every copy into them and on each commit, so
     * later reads use a fresh instance.
     */
    public SharedPreferences a = null;
    public b externalStore = null;

    /**
     * Pending-change editors, created on the first put or remove and then reused, so edits pile up
     * until commit().
     */
    public SharedPreferences.Editor privateEditor = null;
    public b.a externalEditor = null;

    public Context mContext = null;
    public d externalRoot = null;

    /**
     * Both flags reflect storage state only at construction; commit() reads the state again itself
     * instead of using them.
     */
    public boolean externalWritable = false;//current state
    public boolean externalReadable = false;//current state

    /**
     * Mirrors preferT2: when set, the constructor compares t2 instead of t, and commit() stops
     * writing t.
     */
    public boolean i = false;
    public boolean f = false;

    public c(Context context, String dirName, String spName, boolean eraseWhenCopy, boolean preferT2) {
        this.f = eraseWhenCopy;
        this.i = preferT2;
        this.b = spName;
        this.c = dirName;
        this.mContext = context;

        long privateStamp = 0;
        if (mContext != null) {
            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            // Stamp of the last private commit, or 0 when none was ever written.
            privateStamp = this.a.getLong("t", 0);
        }
        String state = null;
        long externalStamp = 0;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // externalWritable means external storage is writable, externalReadable means it is
        // readable; a null or empty state counts as neither.
        if (g.a(state)) {
            this.externalWritable = false;
            this.externalReadable = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            this.externalWritable = true;
            this.externalReadable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalWritable = false;
            this.externalReadable = false;
        }

        // External sync is tried only when storage is readable or writable, a context exists and
        // g.a is false for the directory name.
        if ((this.externalReadable || this.externalWritable) && mContext != null && !g.a(dirName)) {
            this.externalRoot = this.a(dirName);
            if (this.externalRoot != null) {
                // Any failure in here is swallowed, leaving externalStore as far as it got and the
                // stamps as last read.
                try {
                    this.externalStore = this.externalRoot.a(spName, 0);
                    externalStamp = this.externalStore.getLong("t", 0);
                    // With t stamps the newer side wins, and a tie copies private over external;
                    // e.g. private t=500 and external t=300 copy private onto external. After each
                    // copy the target is reopened so it reflects the copied data.
                    if (!preferT2) {
                        if (privateStamp > externalStamp) {
                            this.a(this.a, this.externalStore);
                            this.externalStore = this.externalRoot.a(spName, 0);
                        } else if (privateStamp < externalStamp) {
                            this.a(this.externalStore, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (privateStamp == externalStamp) {
                            this.a(this.a, this.externalStore);
                            this.externalStore = this.externalRoot.a(spName, 0);
                        }
                    } else {
                        // From here both stamps hold t2 values, and those values also drive the
                        // restamp block after the try.
                        privateStamp = this.a.getLong("t2", 0);
                        externalStamp = this.externalStore.getLong("t2", 0);

                        // With t2 the smaller non-zero stamp wins, a lone non-zero stamp wins, and
                        // a tie, including both zero, copies private over external; e.g. private
                        // 100 and external 200 copy private onto external, while 0 and 200 copy
                        // external onto private.
                        if (privateStamp < externalStamp && privateStamp > 0) {
                            this.a(this.a, this.externalStore);
                            this.externalStore = this.externalRoot.a(spName, 0);
                        } else if (privateStamp > externalStamp && externalStamp > 0) {
                            this.a(this.externalStore, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (privateStamp == 0 && externalStamp > 0) {
                            this.a(this.externalStore, this.a);
                            this.a = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (externalStamp == 0 && privateStamp > 0) {
                            this.a(this.a, this.externalStore);
                            this.externalStore = this.externalRoot.a(spName, 0);
                        } else if (privateStamp == externalStamp) {
                            this.a(this.a, this.externalStore);
                            this.externalStore = this.externalRoot.a(spName, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Restamps t2 when the two sides disagree or neither was ever stamped, using the stamps
        // read before copying; with preferT2 set, only the both-zero case restamps. Without an
        // external store externalStamp stays 0, so any stamped private side counts as disagreeing.
        if ((privateStamp != externalStamp) || (privateStamp == 0 && externalStamp == 0)) {
            long t2 = System.currentTimeMillis();
            if (!this.i || (this.i && (privateStamp == 0 && externalStamp == 0))) {
                if (this.a != null) {
                    SharedPreferences.Editor ed = this.a.edit();
                    ed.putLong("t2", t2);
                    ed.commit();
                }
                try {
                    if (this.externalStore != null) {
                        b.a exEd = this.externalStore.a();
                        exEd.a("t2", t2);
                        exEd.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Also caches the result in externalRoot, so a call from commit() replaces the root chosen at
     * construction; returns null when no external directory could be formed.
     */
    private d a(String dirName) {
        File dir = this.externalDir(dirName);
        if (dir != null) {
            this.externalRoot = new d(dir.getAbsolutePath());
            return this.externalRoot;
        } else {
            return null;
        }
    }

    /**
     * The external editor is created only if storage was writable at construction; c() then runs,
     * which may commit everything before the new edit is staged.
     */
    private void b() {
        if (this.privateEditor == null) {
            if (this.a != null) {
                this.privateEditor = this.a.edit();
            }
        }

        if (this.externalWritable) {
            if (this.externalEditor == null) {
                if (this.externalStore != null) {
                    this.externalEditor = this.externalStore.a();
                }
            }
        }

        this.c();
    }

    /**
     * Returns externalStore.b(); when that is false it triggers a full commit(), and with no
     * external store it returns false without committing.
     */
    private boolean c() {
        boolean fc = false;
        if (this.externalStore != null) {
            fc = this.externalStore.b();
            if (!fc) {
                this.commit();
            }
        }

        return fc;
    }

    /**
     * Returns false if either editor's commit reports failure or the external commit throws, and
     * true when there is nothing to commit.
     */
    public boolean commit() {
        long t2 = System.currentTimeMillis();
        boolean b = true;
        if (this.privateEditor != null) {
            // Only the private side gets the t stamp; the external copy picks up t only through a
            // whole-store copy.
            if (!this.i) {
                if (this.a != null) {
                    this.privateEditor.putLong("t", t2);
                }
            }
            if (!this.privateEditor.commit()) {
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
        // Storage state is read fresh here, so external storage mounted after construction gets a
        // store now.
        if (!g.a(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // First external store since construction: the whole private set is copied over
                // it, or with preferT2 the external set over private, and an editor is opened for
                // later writes.
                if (this.externalStore == null) {
                    d exRoot = this.a(this.c);
                    if (exRoot != null) {
                        this.externalStore = exRoot.a(this.b, 0);
                        if (!this.i) {
                            this.a(this.a, this.externalStore);
                        } else {
                            this.a(this.externalStore, this.a);
                        }
                        this.externalEditor = this.externalStore.a();
                    }
                } else {
                    try {
                        if (this.externalEditor != null) {
                            if (!this.externalEditor.commit()) b = false;
                        }
                    } catch (Exception e) {
                        b = false;
                    }
                }
            }
            // Reopens the external store from externalRoot after writing, so the next getString
            // sees committed data; a read-only mount does this only when a store already exists.
            if (state.equals(Environment.MEDIA_MOUNTED) ||
                    (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalStore != null)) {
                try {
                    if (this.externalRoot != null) this.externalStore = this.externalRoot.a(this.b, 0);
                } catch (Exception e) {
                }
            }
        }

        return b;
    }

    /**
     * Runs c() first, which may commit pending edits; the private value wins unless g.a holds for
     * it, then the external value, and otherwise the empty string.
     */
    public String getString(String key) {
        this.c();
        if (this.a != null) {
            String str = this.a.getString(key, "");
            if (!g.a(str)) {
                return str;
            }
        }
        if (this.externalStore != null) {
            return this.externalStore.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        // Key t is refused because the constructor and commit() use it as the private timestamp;
        // values are only staged until commit().
        if ((g.a(key)) || (key.equals("t"))) return;
        this.b();
        if (this.privateEditor != null) {
            this.privateEditor.putString(key, value);
        }
        if (this.externalEditor != null) {
            this.externalEditor.a(key, value);
        }
    }

    /**
     * Same guards as putString; the removal is staged in whichever editors exist and takes effect
     * on commit().
     */
    public void remove(String key) {
        if ((g.a(key)) || (key.equals("t"))) return;
        this.b();
        if (this.privateEditor != null) {
            this.privateEditor.remove(key);
        }
        if (this.externalEditor != null) {
            this.externalEditor.a(key);
        }
    }

    /**
     * e.g. a root of /sdcard and dirName abc give /sdcard/abc; the directory is created when
     * absent, and the File is returned even if mkdirs fails.
     */
    private File externalDir(String dirName) {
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

    /**
     * Calls editor.b(), then copies every String, Integer, Long, Float and Boolean entry of pref
     * into the store's editor; entries of other types such as string sets are skipped, and a
     * failing commit is ignored.
     */
    @SuppressWarnings("unchecked")
    private void a(SharedPreferences pref, b store) {
        if (pref == null || store == null) return;
        b.a editor = store.a();
        if (editor == null) return;

        editor.b();

        Map<String, ?> map = pref.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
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

    /**
     * Reverse copy: clears pref, then writes every String, Integer, Long, Float and Boolean entry
     * of the store, so afterwards pref holds only entries of those types.
     */
    @SuppressWarnings("unchecked")
    private void a(b store, SharedPreferences pref) {
        if (store == null || pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) return;

        editor.clear();

        Map<String, ?> map = store.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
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
