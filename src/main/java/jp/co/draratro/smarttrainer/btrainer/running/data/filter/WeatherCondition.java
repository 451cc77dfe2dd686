/*
 * Filter condition that matches a column against a Weather value by its ordinal, with code "WT"
 * and no bind argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;

public class WeatherCondition extends FilterCondition {

    private Weather weather;

    @Override
    public String toSql(String prefix) {
        // An unset weather yields null, so combineSql adds no clause for that prefix.
        if (weather == null) {
            return null;
        }
        // Matching is by ordinal, so reordering the Weather constants changes which stored rows
        // match.
        return prefix + " IS NOT NULL "
                + " AND " + prefix + " == " + weather.ordinal();
    }

    @Override
    public ConditionType getType() {
        return ConditionType.WEATHER;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public Weather getWeather() {
        return weather;
    }

    @Override
    public String getCode() {
        return "WT";
    }
}
