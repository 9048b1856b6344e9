/*
 * Holds shared app state as one lazily created singleton of public mutable fields: JSON objects
 * and arrays, fetch flags, strings, counters, a list of read news ids and two bitmap caches. Every
 * class reads and writes the same instance through getInstance. The constructor and init give most
 * fields the same starting values, so init works as a reset. Two static helpers need no instance:
 * a blocking bitmap download and an MD5 hex digest.
 */
package com.fenvavo.turfomania.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Donnees {

  /**
   * Private, so the only instance is the one built inside SingletonHolder.
   */
  private Donnees() {	  
    ga = false;
    pub = false;
    
    pageEnCoursOngletPPR = "Partants";
    pageEnCoursOngletActu = "Actualites";
    pageEnCoursOngletPremium = "Premium connexion";
    pageEnCoursOngletTurfMachine = "Turf Machine";
    
    actusConsultees = new ArrayList<String>();
    actu_vignettes = new HashMap<String, Bitmap>();
    
    chevauxRecupHier = false;
    pronosRecupHier = false;
    reunionsCoursesHierRecup = false;
    reunionsHierRecup = false;
    coursesHierRecup = false;
    
    aujourdhuiDemain = "aujourdhui";
    
    chevauxRecupAujourdhui = false;
    chevauxRecupDemain = false;
    pronosRecupAujourdhui = false;
    pronosRecupDemain = false;
    reunionsCoursesDemainRecup = false;
    reunionsDemainRecup = false;
    coursesDemainRecup = false;
    
    pronos = null;
    pronosLendemain = null;
    pronosHier = null;
    rapports = null;
    direct = null;
    prochaineCourseIndex = 0;
    
    actualites = null;
    actualites_maj = "";
    actualites_maj_heure = "";
    // -1 means no news row is highlighted; the adapter compares this value with each row position.
    last_pos_actu = -1;
    
    open_course_idcourse = 0;
    
    page_connexion = null;
    
    id_tel = "";
    
    mettreAjourFicheChevalPush = false;
    mettreAjourListeChevauxPush = false;
    
    casaques_loaded = new HashMap<String, Bitmap>();
    changementConnexion = false;
    
    membre = null;
    membre_premium = null;
    tm_prochaines = null;
    tm_credits = 0;
    
    backToHomeTM = false;
    tm_back_to_idcourse = false;
  }
  
  /**
   * Initialization-on-demand holder: the JVM creates the instance when getInstance first touches
   * this class. Class-initialization locking means concurrent first calls still share one
   * instance.
   */
  private static class SingletonHolder { 
	  private final static Donnees instance = new Donnees();
  }
 
  public static Donnees getInstance() {
    return SingletonHolder.instance;
  }
	         
  public JSONObject la_cdj;
  public JSONArray reunions;
  public JSONArray reunions_auj;
  public JSONArray reunions_demain;
  public JSONArray reunions_hier;
  public JSONObject chevaux;
  public JSONObject chevaux_auj;
  public JSONObject chevaux_demain;
  public JSONObject chevaux_hier;  
  public JSONObject courses;
  public JSONObject courses_par_jour;
  public JSONObject courses_auj;  
  
  public JSONObject rapports;
  public JSONArray direct;
  public int prochaineCourseIndex;
  
  public String id_tel;     
  
  public JSONArray actualites;    
  public String actualites_maj;
  public String actualites_maj_heure;
  /**
   * Ids of news items already opened; the adapter fades rows whose idActualite appears here.
   * contains scans the list linearly.
   */
  public ArrayList<String> actusConsultees;
  public int last_pos_actu;
  
  
  /**
   * Bitmap caches keyed by string. Both the constructor and init assign new empty maps, so code
   * still holding an old map keeps its entries.
   */
  public Map<String, Bitmap> actu_vignettes;
  public Map<String, Bitmap> casaques_loaded;
            
  public int open_course_idcourse;    
    
  public boolean backToHomeTM;
  public boolean tm_back_to_idcourse;
  public boolean pub;
  public boolean ga;  
  /**
   * Boxed Boolean, like the two push flags below: reading it as a primitive throws if it is ever
   * set to null. The constructor and init both set it to false.
   */
  public Boolean changementConnexion;
  
  public boolean reunionsHierRecup;
  public boolean coursesHierRecup;
  public boolean chevauxRecupHier;  
  public boolean pronosRecupHier;
  public boolean reunionsCoursesHierRecup;
  public JSONObject courses_hier;
  
  public boolean reunionsDemainRecup;
  public boolean coursesDemainRecup;
  public boolean chevauxRecupDemain;  
  public boolean pronosRecupDemain;
  public boolean reunionsCoursesDemainRecup;
  public JSONObject courses_demain;
  
  public boolean chevauxRecupAujourdhui;
  public boolean pronosRecupAujourdhui;
  
  public String aujourdhuiDemain;
  
  public JSONObject pronos;
  public JSONObject pronosLendemain;
  public JSONObject pronosHier;
    
  public Boolean mettreAjourFicheChevalPush;
  public Boolean mettreAjourListeChevauxPush;
  
  public String pageEnCoursOngletPPR;
  public String pageEnCoursOngletActu;
  public String pageEnCoursOngletPremium;
  public String pageEnCoursOngletTurfMachine;
  
  public JSONObject page_connexion;  
  public JSONObject membre; 
  
  public JSONObject membre_premium; 
  public int tm_credits;
  public JSONArray tm_prochaines;
  
  public static final String PREFS_NAME = "MyPrefsFileActu"; 
  
  /**
   * Resets state to the constructor's values, except ga, pub and the four pageEnCours strings,
   * which it leaves unchanged. It also sets courses_hier and courses_demain to null, which the
   * constructor leaves at their default null.
   */
  public void init(){    
    
  	// New collections are created rather than cleared, so lists or maps already handed out are not
  	// emptied.
  	actusConsultees = new ArrayList<String>();  	  	  	  
  	actu_vignettes = new HashMap<String, Bitmap>();    	  
  	    
    chevauxRecupHier = false;
    pronosRecupHier = false;
    reunionsCoursesHierRecup = false;
    reunionsHierRecup = false;
    coursesHierRecup = false;
    
    aujourdhuiDemain = "aujourdhui";
    
    chevauxRecupAujourdhui = false;
    pronosRecupAujourdhui = false;
    
    chevauxRecupDemain = false;
    pronosRecupDemain = false;
    reunionsCoursesDemainRecup = false;
    reunionsDemainRecup = false;
    coursesDemainRecup = false;
    
    pronos = null;
    pronosLendemain = null;
    pronosHier = null;
    rapports = null;
    direct = null;  
    prochaineCourseIndex = 0;
    
    actualites = null;
    actualites_maj = "";
    actualites_maj_heure = "";
    last_pos_actu = -1;
    
    open_course_idcourse = 0;  	
    
    page_connexion = null;
    
    mettreAjourFicheChevalPush = false;
    mettreAjourListeChevauxPush = false;   
            
    casaques_loaded = new HashMap<String, Bitmap>();
    changementConnexion = false;
    
    id_tel = "";
    
    courses_hier = null;
    courses_demain = null;
    
    membre = null;
    membre_premium = null;
    tm_credits = 0;
    tm_prochaines = null;
    
    backToHomeTM = false;
    tm_back_to_idcourse = false;
  }
        
  /**
   * Blocking HTTP request that decodes the whole response into a Bitmap. On Android it must run
   * off the main thread. It returns null on an IOException or when decodeStream cannot decode the
   * bytes.
   */
  public static Bitmap getBitmapFromURL(String src) {
    try {
          URL url = new URL(src);
          HttpURLConnection connection = (HttpURLConnection) url
                  .openConnection();
          connection.setDoInput(true);
          connection.connect();
          InputStream input = connection.getInputStream();
          Bitmap myBitmap = BitmapFactory.decodeStream(input);
          input.close();
          return myBitmap;
      } catch (IOException e) {
          e.printStackTrace();
          return null;
      }
  }
  
  /**
   * Returns the MD5 digest of s as 32 lowercase hex characters, hashing the bytes in the platform
   * default charset. It returns an empty string only when the MD5 algorithm is not available.
   */
  public static final String md5(final String s) {
    try {
        // Create MD5 Hash
        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();
        
        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (int i=0; i<messageDigest.length; i++) {

            // Masking with 0xFF maps the signed byte to 0..255; for example, byte -1 becomes 255
            // and prints as ff instead of ffffffff.
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            // Left-pads single-digit values; for example, 0x0a prints as a and becomes 0a, so each
            // byte adds exactly two characters.
            while (h.length() < 2)
                h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
    }
    return "";
  }   
}
