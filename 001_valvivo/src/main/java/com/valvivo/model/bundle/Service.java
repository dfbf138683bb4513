/*
 * JAXB binding for a service element with optional params and script children, written in that
 * order. Its attributes are a required name, label, an optional method and importTableOrEntity.
 * The nested Script class holds the script text together with type and resultName attributes.
 */
package com.valvivo.model.bundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "params",
    "script"
})
@XmlRootElement(name = "service")
public class Service {

    // Null when the service has no params child. The Params list itself is created lazily only
    // after this wrapper exists.
    protected Params params;
    // Refers to the nested Service.Script, not ScriptService's script class. It is null when
    // absent.
    protected Service.Script script;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    // Optional here, unlike the required method on EntityService and ScriptService, so getMethod
    // may return null.
    @XmlAttribute(name = "method")
    protected MethodType method;
    @XmlAttribute(name = "importTableOrEntity")
    protected String importTableOrEntity;

    public Params getParams() {
        return params;
    }

    public void setParams(Params value) {
        this.params = value;
    }

    public Service.Script getScript() {
        return script;
    }

    public void setScript(Service.Script value) {
        this.script = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public MethodType getMethod() {
        return method;
    }

    public void setMethod(MethodType value) {
        this.method = value;
    }

    public String getImportTableOrEntity() {
        return importTableOrEntity;
    }

    public void setImportTableOrEntity(String value) {
        this.importTableOrEntity = value;
    }


    // Has an empty type name and is bound only as the script child of a service. The element text
    // goes to value, and type and resultName are optional attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Script {

        // Receives the full text content of the script element. Because of XmlValue, the other
        // fields can only be attributes.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "type")
        protected String type;
        // Optional and null when omitted. Nothing in this class uses the name.
        @XmlAttribute(name = "resultName")
        protected String resultName;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public String getResultName() {
            return resultName;
        }

        public void setResultName(String value) {
            this.resultName = value;
        }

    }

}
