package ru.ok.android.api.http;

/** Source of the Geo-Position header; NONE has no position. */
public interface HttpGeoPosition {
    HttpGeoPosition NONE = new HttpGeoPosition() {
        @Override
        public String getGeoPosition() {
            return null;
        }

        @Override
        public void sentGeoPosition(String geoPosition) {
        }
    };

    String getGeoPosition();

    /** Told once the position reached the server with a successful call. */
    void sentGeoPosition(String geoPosition);
}
