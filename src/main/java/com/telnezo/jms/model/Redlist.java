package com.telnezo.jms.model;

/**
 * Event: the user's red packets changed.
 */
public class Redlist {
}
