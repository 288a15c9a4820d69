/*
 * Mirrors the reply's nesting so that a JSON parser can fill it. The temperature is reached as
 * getResults().get(0).getNow().getTemperature(), and any level the parser never sets stays null.
 */
package com.solberia.wisecamera.wardrobe.bean;

import java.util.List;

/**
 * The weather service's now.json reply: results[].now.temperature (degrees as text).
 */
public class WeatherBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private NowBean now;

        public NowBean getNow() {
            return now;
        }

        public static class NowBean {
            private String text;
            private String temperature;

            public String getTemperature() {
                return temperature;
            }
        }
    }
}
