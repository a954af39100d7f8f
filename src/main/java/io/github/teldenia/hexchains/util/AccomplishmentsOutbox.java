/*
 * Keeps the best score for each game mode and a set of achievement ids, and saves them to a
 * Preferences store. Each score is held in a SecureIntHolder keyed by the mode name, and only a
 * higher score replaces the stored one. hasData becomes true when a new best score or new
 * achievement arrives, or when loading finds any; nothing here sets it back to false. loadFromDisk
 * reads the format saveToDisk writes: each score under its mode-name key, and the achievements as
 * one comma-joined string under ACHIEVEMENTS_KEY.
 */
package io.github.teldenia.hexchains.util;

import com.badlogic.gdx.Preferences;

import io.github.teldenia.hexchains.domain.GameMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccomplishmentsOutbox {

    private final Map<String, SecureIntHolder> values = new HashMap<String, SecureIntHolder>();
    private final Set<String> achievements = new HashSet<String>();
    private boolean hasData = false;
    private final Preferences preferences;

    private final String ACHIEVEMENTS_KEY = "ACH";

    public AccomplishmentsOutbox(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A new holder reads 0, so a first score counts only if it is positive. For example, if 120 is
     * stored, 100 is ignored and 150 replaces it and sets hasData.
     */
    public void setScore(GameMode mode, int score) {
        SecureIntHolder holder = this.values.get(mode.name());
        if (holder == null) {
            holder = new SecureIntHolder();
            this.values.put(mode.name(), holder);
        }

        if (score > holder.getValue()) {
            holder.set(score);
            this.hasData = true;
        }
    }

    /**
     * Modes that never got a score report 0.
     */
    public int getScore(GameMode mode) {
        SecureIntHolder holder = this.values.get(mode.name());
        return holder == null ? 0 : holder.getValue();
    }

    public boolean hasData() {
        return this.hasData;
    }

    public void addAchievement(String achievementId) {
        // Set.add returns false for an id already present, so a repeated id does not set hasData.
        if (this.achievements.add(achievementId)) hasData = true;
    }

    public void saveToDisk() {
        for (Map.Entry<String, SecureIntHolder> entry : values.entrySet()) {
            // Only positive scores are written; a sent score's key is dropped.
            if (entry.getValue().getValue() > 0)
                preferences.putString(entry.getKey(), entry.getValue().encode(entry.getKey()));
            else
                preferences.remove(entry.getKey());
        }

        if (this.achievements.size() > 0) {
            com.badlogic.gdx.utils.StringBuilder achStringBuilder = new com.badlogic.gdx.utils.StringBuilder();
            for (String key : this.achievements) {
                // Each id is followed by a comma, so {a, b} is saved as "a,b,". On load,
                // String.split drops the trailing empty piece. The order follows the HashSet.
                achStringBuilder.append(key).append(",");
            }
            preferences.putString(ACHIEVEMENTS_KEY, achStringBuilder.toString());
        } else {
            preferences.remove(ACHIEVEMENTS_KEY);
        }

        preferences.flush();
    }


    /**
     * Sets the score to 0 instead of removing the entry, so the next saveToDisk removes the mode's
     * key.
     */
    public void removeScoreResult(GameMode mode) {
        this.values.get(mode.name()).set(0);
    }

    public void removeAchievement(String achievementId) {
        this.achievements.remove(achievementId);
    }

    public void loadFromDisk(GameMode[] modes) {
        for (GameMode mode : modes) {
            SecureIntHolder holder = this.values.get(mode.name());
            if (holder == null) {
                holder = new SecureIntHolder();
                this.values.put(mode.name(), holder);
            }

            holder.decode(preferences.getString(mode.name(), ""), mode.name());

            if (holder.getValue() > 0) {
                this.hasData = true;
            }
        }

        String achievements = preferences.getString(ACHIEVEMENTS_KEY);
        // A missing key comes back as an empty string, and this check skips parsing it.
        if (achievements.length() > 1) {
            Collections.addAll(this.achievements, preferences.getString(ACHIEVEMENTS_KEY, "").split(","));
            if (this.achievements.size() > 0) {
                this.hasData = true;
            }
        }
    }

    /**
     * Returns the internal set itself, so changes made by the caller change what is saved.
     */
    public Set<String> getAchievementIds() {
        return this.achievements;
    }

}
