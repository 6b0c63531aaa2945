package com.norrilio.controller.manager.book;

import com.norrilio.aop.AutowiredAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BookCleanTaskManager {

	private static final BookCleanTaskManager mInstance;
	private BookCleanThread mBookCleanThread;
	
	static {
		// The join point must exist before the singleton's constructor runs
		preClinit();
		mInstance = new BookCleanTaskManager();
	}
	
	private BookCleanTaskManager() {
		// AutowiredAspect receives the new instance before anything else can use it, through the
		// join point prepared in preClinit.
		AutowiredAspect.aspectOf().beforeConstructor(Factory.makeJP(constructorJoinPoint, this, this));
	}
	
	public static BookCleanTaskManager getInstance(){
		return mInstance;
	}
	
	public void start(){
		if (mBookCleanThread != null) {
			return;
		}
		mBookCleanThread = new BookCleanThread();
		mBookCleanThread.start();
	}
	
	public void stop(){
		if (mBookCleanThread != null) {
			mBookCleanThread.setStop();		
			// Dropping the reference lets a later start() create a fresh thread; a stopped thread
			// is never reused.
			mBookCleanThread = null;
		}
	}
	private static JoinPoint.StaticPart constructorJoinPoint;

	// AspectJ join point for the constructor execution
	private static void preClinit() {
		Factory factory = new Factory("BookCleanTaskManager.java",
				BookCleanTaskManager.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution", factory
				.makeConstructorSig("2",
						"com.norrilio.controller.manager.book.BookCleanTaskManager",
						"", "", ""), 15);
	}
}
