/*
 * Keeps a shared pass flag saying whether the classpath licence file decrypts with the embedded
 * public key and falls within its date range. The check runs once while the class loads. It then
 * runs again on a single background thread, at once and every hour after, and each run overwrites
 * the flag that isValid reads.
 */
package com.valvivo.framework.lic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 用来管理license的类。
 */
public abstract class LicenceManager  {

	private static String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXYF40VTGr7k4ohiJdKg2IGmlth2XQT0vd/Cbi8jIBMpSSN+9EhdIOhE4PKEMVDTab/pgsj9378E+2WLTjT3Le0WJCX50DHnLCUIWGcCxb4ANISkOSGr15UvqSNiTMZ+c2qOfyvOlIX55KKy6FeHiXjto7PUBa3UJdG5mvGOIfgQIDAQAB"; // 公钥

	/**
	 * Atomic so that writes from the scheduler thread are seen by isValid callers on other
	 * threads.
	 */
	private static AtomicBoolean pass = new AtomicBoolean(false);

	private static String company = "dev";

	private static ScheduledExecutorService executor;

	static {
		setPass();
		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				setPass();
			}
		} , 0 , 1, TimeUnit.HOURS);
	}

	/**
	 * 每小时检查一次
	 */
	public static boolean isValid(){
		return pass.get();
	}

	private static boolean hasLicence(){

		try {
			Resource fileRource = new ClassPathResource("app.lic");
			EncrypRSA rsa = new EncrypRSA();
			String licence = rsa.decrypt(PUB_KEY, IOUtils.toString(fileRource.getInputStream(),"utf-8"));

			JSONObject jp = JSON.parseObject(licence);
			// Set before the date test, so a readable but expired licence still updates it, while
			// a failed decrypt or parse leaves the previous value.
			company = jp.getString("company");
			Date start = getDate(jp.getString("start"));
			Date expire = getDate(jp.getString("expire"));

			Date now = new Date();
			// Both bounds are exclusive and dates parse to local midnight, so the licence stops
			// passing as soon as its expire day begins.
			if(now.after(start) && now.before(expire)){
				return true;
			}

		} catch (Exception e) {
			// Any failure counts as no licence, including a missing file or a missing date field
			// (parsing null throws).
			return false;
		}

		return false;
	}

	private static Date getDate(String source) throws ParseException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    return simpleDateFormat.parse(source);
	}

	private static void setPass(){
		boolean has = hasLicence();
		pass.set(has);
	}



}
