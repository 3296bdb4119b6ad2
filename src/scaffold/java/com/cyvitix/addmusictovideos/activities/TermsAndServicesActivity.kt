// SCAFFOLD: stands for the missing TermsAndServicesActivity (opened by src/main/java/app/ui2/LegalLinks.java) until it is written.
package com.cyvitix.addmusictovideos.activities

import androidx.appcompat.app.AppCompatActivity

class TermsAndServicesActivity : AppCompatActivity()
