/*
 * Handles a reply holding special_soft_list. When the array is present and non-empty, existing
 * records are cleared. Each complete entry is then stored through GameDatabase.insertBookmark, and
 * its image is downloaded in the background. Any exception ends parsing and is logged.
 */
package com.ralvera.ilovevideo.model;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GameDatabase;
import unnamed.ImageCache;

final class SpecialSoftParser extends ResponseHandler {
  @Override
  public final void onResponse(JSONObject root) {
    try {
      if (root.has("special_soft_list")) {
        final JSONArray jsonArray = root.optJSONArray("special_soft_list");
        // An empty or missing list keeps the existing records, since clearStats runs only after
        // this check.
        if ((jsonArray != null)  && (jsonArray.length() > 0)) {
          GameDatabase.clearStats();  // clear existing records
          
          int n = jsonArray.length();
          for (int i = 0; i < n; i++) {
            // A non-object element throws and ends the whole loop, keeping the records inserted so
            // far.
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            
            final Info info = new Info();
            if (jsonObject.has("showimg")) {
              info.imageUrl = jsonObject.optString("showimg", null);
            }
            
            if (jsonObject.has("action")) {
              info.action = jsonObject.optString("action", null);
            }
            
            if (jsonObject.has("package_name")) {
              info.packageName = jsonObject.optString("package_name", null);
            }
            
            if (jsonObject.has("url")) {
              info.url = jsonObject.optString("url", null);
            }
            
            boolean validData = (info.packageName != null) &&
                (info.imageUrl != null) && (info.action != null) && (info.url != null);
            
            // Only add to database if the data are complete
            if (validData) {
              GameDatabase.insertBookmark(info);
              ImageCache.downloadInBackground(info.imageUrl);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
