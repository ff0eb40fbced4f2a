/*
 * Loads a tag-named JSON cache file from the app cache directory into loadFromCache, then runs
 * onNetworkRun and overwrites the file with any non-null result, which is returned either way. The
 * tag must be set before onRun and must differ between tasks, since it is the file name.
 */
package com.zalrotro.schoolboy.api.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CacheTask<T> implements Task<T> {

  private final Context context;
  private Gson gson = new GsonBuilder().create();

  public CacheTask(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public T onRun() throws Exception {

    T ret = getCachedData();
    if (ret != null) {
      loadFromCache(ret);
    }

    ret = onNetworkRun();
    if (ret != null) {
      writeToCache(ret);
    }

    return ret;
  }

  protected T getCachedData() {
    Object result = null;
    try {
      File file = getCacheFile();
      if (file.exists()) {

        // Needs the runtime class to extend CacheTask directly with a concrete type argument, such
        // as new CacheTask<List<X>>(ctx){}; otherwise this throws and the catch yields null, as it
        // does for a missing or unreadable file.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        FileReader reader = new FileReader(file);
        try {
          result = gson.fromJson(reader, type);
        } finally {
          reader.close();
        }
      }
    } catch (Exception e) {

    }
    return (T) result;
  }

  public abstract T onNetworkRun();

  public abstract void loadFromCache(T data);

  private void writeToCache(T in) {
    try {
      File file = getCacheFile();
      if (file.exists()) {
        String json = gson.toJson(in);
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
        writer.write(json);
        writer.close();
      } else if (file.createNewFile()) {
        String json = gson.toJson(in);
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
        writer.write(json);
        writer.close();
      }
    } catch (Exception e) {
      //TODO log exeption
    }
  }

  private File getCacheFile() {
    return new File(context.getCacheDir(), getTag());
  }

}
