// Stand-in for Google Play services' com.google.android.gms.games.Games (not served by any
// registry): the Games API and scope, and Leaderboards. Each signed-in client keeps the best score
// submitted per leaderboard; the leaderboard intent names the leaderboard and carries that score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each connected client's best score per leaderboard in memory and puts it on the
 * leaderboard intent, where the real Games sends scores to the Play Games servers and its intent
 * opens their leaderboard screen.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_PLAYER_SCORE = "com.google.android.gms.games.PLAYER_SCORE";

    private Games() {
    }

    public static final class Leaderboards {
        private static final Map<GoogleApiClient, Map<String, Long>> sBestScores = new WeakHashMap<>();

        private Leaderboards() {
        }

        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Map<String, Long> scores = sBestScores.get(client);
            if (scores == null) {
                scores = new HashMap<>();
                sBestScores.put(client, scores);
            }
            Long best = scores.get(leaderboardId);
            if (best == null || score > best) {
                scores.put(leaderboardId, score);
            }
        }

        public static synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            Map<String, Long> scores = sBestScores.get(client);
            if (scores != null && scores.containsKey(leaderboardId)) {
                intent.putExtra(EXTRA_PLAYER_SCORE, scores.get(leaderboardId).longValue());
            }
            return intent;
        }

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }
}
