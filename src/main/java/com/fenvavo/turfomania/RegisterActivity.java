package com.fenvavo.turfomania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.courses.ui.NetworkChecker;

public class RegisterActivity extends Activity {
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();

    // Connection detector
    NetworkChecker cd;
	
	// UI elements
    EditText txtName;
    EditText txtEmail;
    Button btnRegister;
 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    	
        // creation de l'instance Connection Detector
        cd = new NetworkChecker();
 
        // verification des élements de connexion
        if (!cd.isOnline(15000)) {
            // Internet Connection is not present
            alert.showAlertDialog(RegisterActivity.this, "Connexion à internet impossible", "Veuillez connectez votre appareil à internet", false);
            // stop executing code by return
            return;
        }
    	
        // passage direct à l'activité principale, sans nom ni email
        Intent i = new Intent(getApplicationContext(), AndroidBottomTabActivity.class);
        i.putExtra("name", "");
        i.putExtra("email", "");
        startActivity(i);
        finish();            
        
        txtName = (EditText) findViewById(R.id.txtName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
 
        btnRegister = (Button) findViewById(R.id.btnRegister);
 
        btnRegister.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
                String name = txtName.getText().toString();
                String email = txtEmail.getText().toString();
                // Vérifier si les données ont été renseignées
                if(name.trim().length() > 0 && email.trim().length() > 0){
    	   		     Intent i = new Intent(getApplicationContext(), AndroidBottomTabActivity.class);
    	   		     i.putExtra("name", name);
    	   		     i.putExtra("email", email);
                     startActivity(i);
                     finish();
                }else{
                     // alert dialog
                     alert.showAlertDialog(RegisterActivity.this, "Erreur d'enregistrement", "", false);
                }
            }
        });
    }
}
