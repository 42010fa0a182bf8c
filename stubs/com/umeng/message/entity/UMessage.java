// Stand-in for the push SDK's message (the served 6.0.1 can't be used): the fields the app reads.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
