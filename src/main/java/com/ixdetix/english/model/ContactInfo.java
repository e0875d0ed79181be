/*
 * Holds three strings, address, email and phone number, each with a plain getter and setter. There
 * are no checks, so any of them may be null.
 */
package com.ixdetix.english.model;

/**
 * A phone contact to invite: name, number and photo uri.
 */
public class ContactInfo {

    private String address;
    private String email;
    /**
     * Kept as text, so leading zeros and a plus sign survive.
     */
    private String phoneNumber;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
