package com.ixdetix.english.model;

/**
 * Reply of dashboard_new; the home screen reads its fields by hand, so nothing is mapped here.
 */
public class SerializableModel {
}
