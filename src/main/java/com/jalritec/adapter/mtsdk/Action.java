package com.jalritec.adapter.mtsdk;

/**
 * An action a role may take in a room. Role holds a list of them and no code here fills it.
 */
public class Action {
}
