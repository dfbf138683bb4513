/*
 * JAXB binding for a script-service element that nests three levels deep. The service holds an
 * optional rules wrapper, the wrapper holds a list of named rules, and each rule holds one script
 * whose body is the element text. These nested Rules and Rule types differ from the top-level
 * Rules and Rule in this package.
 */
package com.valvivo.model.bundle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rules"
})
@XmlRootElement(name = "script-service")
public class ScriptService {

    // Refers to the nested wrapper below, not the package-level Rules. It is null when the element
    // has no rules child.
    protected ScriptService.Rules rules;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Required and typed as the MethodType enum, like the method attribute of EntityService.
    @XmlAttribute(name = "method", required = true)
    protected MethodType method;

    public ScriptService.Rules getRules() {
        return rules;
    }

    public void setRules(ScriptService.Rules value) {
        this.rules = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public MethodType getMethod() {
        return method;
    }

    public void setMethod(MethodType value) {
        this.method = value;
    }


    // Has an empty type name and exists only as the rules child of a script-service. Its items are
    // the nested Rule class, not the package-level Rule with its ref attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "rule"
    })
    public static class Rules {

        protected List<ScriptService.Rules.Rule> rule;

        // Creates the list on first read and returns it live. Callers add scripted rules through
        // it.
        public List<ScriptService.Rules.Rule> getRule() {
            if (rule == null) {
                rule = new ArrayList<ScriptService.Rules.Rule>();
            }
            return this.rule;
        }


        // A named rule whose only content is a single script child. The required name is its sole
        // attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "script"
        })
        public static class Rule {

            // At most one script element per rule; this is null when the rule has none.
            protected ScriptService.Rules.Rule.Script script;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public ScriptService.Rules.Rule.Script getScript() {
                return script;
            }

            public void setScript(ScriptService.Rules.Rule.Script value) {
                this.script = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }


            // Wraps the script body. Because of XmlValue, the whole text content of the script
            // element lands in value.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "value"
            })
            public static class Script {

                @XmlValue
                protected String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

            }

        }

    }

}
