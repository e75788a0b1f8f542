/*
 * Request codes and an intent-extra key shared across screens; the eight codes are distinct, so a
 * result callback can tell which request it is answering.
 */
package com.pelmetor.customer.model;

public interface Request {
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 11111;
    public static final int REQUEST_READ_PHONE_STATE = 22222;
    public static final int REQUEST_GET_ACCOUNTS = 22121;
    public static final int REQUEST_CAMERA_PERMISSION = 33333;
    public static final int REQUEST_GALLERY_PERMISSION = 4444;
    public static final int REQUEST_GPS_PERMISSION = 5555;
    public static final int REQUEST_PHONE_STATE_PERMISSION = 656566;
    public static final int REQUEST_VIDEO_PERMISSION = 77777;
    public static final String EXTRA_PARAM_NAME = "name";
}
