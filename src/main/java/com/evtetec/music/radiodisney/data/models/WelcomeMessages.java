package com.evtetec.music.radiodisney.data.models;

import java.util.Map;

/**
 * Texts of the welcome screen. The greetings are keyed by lower-case English weekday; for each
 * day the first greeting is for users whose name is unknown and the others contain [[name]].
 * Any greeting may contain [[dayOfWeek]].
 */
public class WelcomeMessages {

    /**
     * Example: dailyGreetings.get("monday")[0] is Monday's greeting for a user whose name is
     * unknown.
     */
    private Map<String, String[]> dailyGreetings;
    private String[] userCommands;

    public Map<String, String[]> getDailyGreetings() {
        return dailyGreetings;
    }

    public String[] getUserCommands() {
        return userCommands;
    }
}
