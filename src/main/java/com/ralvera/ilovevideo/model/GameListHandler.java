/*
 * Handles the GAMES reply requested by AppEntry.requestGameInfo. It stores the games array through
 * AppEntry.saveGames, rebuilds the push-game and then the push-soft records, and finally
 * broadcasts ACTION_RELOAD. Each section has its own try, so a JSON error in one section does not
 * stop the next.
 */
package com.ralvera.ilovevideo.model;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.activity.MainActivity;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GameDatabase;
import unnamed.ImageCache;

final class GameListHandler extends ResponseHandler {
  /**
   * Copied from requestGameInfo's refreshList; onResponse does not read it.
   */
  final boolean fullList;
  
  GameListHandler(boolean flag) {
    fullList = flag;
  }

  @Override
  public final void onResponse(JSONObject root) {
    JSONArray array = null;
    try {
      // A missing games key leaves array null; saveGames then throws, and the catch below logs it.
      array = root.getJSONArray("games");
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    
    try {
      // Store the game list from the server and sync the in-memory package set
      AppEntry.saveGames(array);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Parse push games
    try {
      JSONArray pushgames = root.getJSONArray("pushgames");
      
      // Cleared only once pushgames is found, so a reply without that key keeps the old push
      // games; a JSON error partway through the loop keeps the entries saved so far.
      GameDatabase.resetDatabase();
      
      for (int i = 0; i < pushgames.length(); i++) {
        JSONObject obj = pushgames.getJSONObject(i);
        JSONObject game = obj.getJSONObject("game");
        
        Game pushgame = new Game(game);
        boolean isRecommended = true;
        String pkg = pushgame.getPackageName();
        
        // Skip packages that are already stored and flagged
        if (!AppEntry.isPushableGame(pkg)) {
          isRecommended = false;
        }
        
        // isPushableGame has already deleted any unflagged stored copy, so saveGameResult writes a
        // fresh one.
        if (isRecommended) {
          String contentTag = obj.optString("dialogue_content", "");
          pushgame.setDescription(contentTag);
          
          AppEntry.applyImageUrl(obj, pushgame, "img1");
          AppEntry.applyImageUrl(obj, pushgame, "img2");
          
          pushgame.setOrientation(obj.optInt("orientation", 0));
          
          // Arguments after the game are the installed state as 1 or 0, then 1, then detail_flag
          // and noticebar_flag (each 0 if absent), then 1.
          GameDatabase.saveGameResult(pushgame, pushgame.isInstalled() ? 1 : 0, 1,
              obj.optInt("detail_flag", 0),
              obj.optInt("noticebar_flag", 0),
              1
              );
          // Starts loading the thumbnail.
          ImageCache.loadImage(Application.getContext(), pushgame.getThumbnailUrl());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // Parse push softs
    try {
      JSONArray pushsofts = root.getJSONArray("pushsofts");
      
      // Follows the same order as the push games: records are cleared only once pushsofts is
      // present.
      GameDatabase.clearRecords();
      
      for (int i = 0; i < pushsofts.length(); i++) {
        JSONObject obj = pushsofts.getJSONObject(i);
        JSONObject game = obj.getJSONObject("game");
        
        Game pushgame = new Game(game);
        boolean isRecommended = true;
        String pkg = pushgame.getPackageName();
        
        // Skip packages that are already stored and flagged
        if (!AppEntry.isPushableSoft(pkg)) {
          isRecommended = false;
        }
        
        if (isRecommended) {
          // Only push softs get type 2.
          pushgame.setType(2);
          
          String contentTag = obj.optString("dialogue_content", "");
          pushgame.setDescription(contentTag);
          
          AppEntry.applyImageUrl(obj, pushgame, "img1");
          AppEntry.applyImageUrl(obj, pushgame, "img2");
          
          pushgame.setOrientation(obj.optInt("orientation", 0));
          
          // Unlike the push games, the third argument is 0 and the detail and notice-bar values
          // are fixed at 1 and 0 instead of read from the reply.
          GameDatabase.saveGameResult(pushgame, pushgame.isInstalled() ? 1 : 0, 0, 1, 0, 1);
          // Uses preloadImage, where push games use loadImage.
          ImageCache.preloadImage(Application.getContext(), pushgame.getThumbnailUrl());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // Notify listeners to refresh
    AppEntry.sendUpdateBroadcast(MainActivity.ACTION_RELOAD);
  }
}
