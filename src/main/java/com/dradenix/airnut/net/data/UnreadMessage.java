/*
 * Plain message record: numeric IDs, picture path, text and size, a type, content and create_time.
 */
package com.dradenix.airnut.net.data;

public class UnreadMessage {
    	public int id;
    	public int source_id;
    	public int from_sns_id;
    	public int from_user_id;
    	public int city_id;
    	
    	public int pic_id;
    	public String pic_path;
    	public String pic_message;
    	public int width;
    	public int height;
    	
    	public String type;
    	public String content;
    	
    	public long create_time;
}
