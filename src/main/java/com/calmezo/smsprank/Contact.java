package com.calmezo.smsprank;

/**
 * One saved fake call or message. name is the shown name, time is the formatted save timestamp,
 * and call_time is the delay in milliseconds.
 */
public class Contact
{
	int id;
	String name,time,m_number,m_body;
	int call_time;
	public Contact()
	{
		
	}
	public Contact(int id)
	{
		this.id=id;
	}
	
	public Contact(int id,String name,String time,int call_time,String m_number,String m_body)
	{
		this.id=id;
		this.name=name;
		this.time=time;
		this.call_time=call_time;
		this.m_number=m_number;
		// A null m_body marks the entry as a call in CustomListAdapter.
		this.m_body=m_body;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id=id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public String gettime()
	{
		return time;
	}
	
	public void settime(String time)
	{
		this.time=time;
	}

	public int getcall_time()
	{
		return call_time;
	}
	
	public void setcall_time(int call_time)
	{
		this.call_time=call_time;
	}
	
	public String getm_number()
	{
		return m_number;
	}
	
	public void setm_number(String m_number)
	{
		this.m_number=m_number;
	}
	
	public String getm_body()
	{
		return m_body;
	}
	
	public void setm_body(String m_body)
	{
		this.m_body=m_body;
	}
}
