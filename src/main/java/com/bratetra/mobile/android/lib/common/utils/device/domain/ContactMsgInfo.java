package com.bratetra.mobile.android.lib.common.utils.device.domain;

/**
 * Message info attached to a contact; ContactRequestInfo appends its toString().
 */
public class ContactMsgInfo {
}
