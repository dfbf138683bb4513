/**
 * Places every element of this package's JAXB types in one qualified namespace.
 */
@XmlSchema(namespace = "http://www.valvivo.com/model/app", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valvivo.model.app;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
