/*
 * Supplies the English dialog titles and prompts that RmiWizardServlet looks up by key, one title
 * and one prompt per chooser. getContents hands ResourceBundle the shared key/value array.
 */
package com.ibm.sst;

import java.util.ListResourceBundle;

/**
 * Base Resource Bundle for RmiWizardServlet
 */
public
class RmiWizardServletStrings extends ListResourceBundle
{

static final Object[][] contents =
{
	{"Select_Interface", "Select Interface"},
 	{"Please_choose_an_interface", "Please choose an interface:"},
 	{"Select_Class", "Select Class"},
 	{"Please_choose_a_class_", "Please choose a class:"},
 	{"Select_Type", "Select Type"},
 	{"Please_choose_a_type_", "Please choose a type:"},
 	{"SelectException", "Select Exception"},
 	{"Please_choose_an_exception", "Please choose an exception:"},
 }; 

protected Object[][] getContents() {
	return contents;
}

} // RmiWizardServletStrings
