/*
 * Holds one Context that setApplicationContext stores. The getter returns null until a Context is
 * set.
 */
package com.garsatec.surecheck;

import android.content.Context;

/**
 * Class to store the current application context.
 */
public class ParContext {
     private Context ApplicationContext = null;
     
     public Context getApplicationContext() {
         return ApplicationContext;
     }
     
     public void setApplicationContext(Context applicationContext) {
         ApplicationContext = applicationContext;
     }
}
