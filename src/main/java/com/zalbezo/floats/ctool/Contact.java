package com.zalbezo.floats.ctool;

public class Contact {
	public String name;  
    public String phone;
    
    /**
     * Constructor.
     *
     * @param name the name of the contact
     * @param phone the phone number of the contact
     */
    public Contact(String name, String phone,String avatar) {
    	 this.name = name;
         this.phone = phone;
         // Remove all white spaces and hyphens from phone number
         if(phone != null) this.phone = phone.replaceAll("\\-|\\s", "");
    }
}
