package com.nortazo.model;

/**
 * A question held in PendingCache for the test screens.
 */
public class Question {
}
