/*
 * A mutable holder for one push payload, which PushHandler builds through ResourceStrings from
 * intent extras or cached JSON and updates in place when content is decoded.
 */
package com.norrotor.play.sdk.push;

class PushMessage {
    public int type;
    public String title;
    public String channel;
    public String id;
    public String data;
    public String summary;
    public String action;
    public String content;
    public boolean launched;
    public String sound;
    public String body;
    public String link;
}
