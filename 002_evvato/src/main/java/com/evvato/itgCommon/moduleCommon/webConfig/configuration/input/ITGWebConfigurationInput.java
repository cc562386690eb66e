package com.evvato.itgCommon.moduleCommon.webConfig.configuration.input;

/**
 * <h1>Web configuration input</h1>
 * <p>One field of the web configuration form. Its key is the module property it sets: the form posts
 * the field under that name, and the page fills it from the same key.</p>
 * <p>A field that is not editable is only shown: it is disabled, so the form does not post it.</p>
 */
public abstract class ITGWebConfigurationInput {
    private final String key;
    private final String label;
    private final ITGWebConfigurationInputTypeTSE type;
    /**
     * By default a field is editable and has no value, range or options.
     */
    private boolean editable = true;
    private String value = null;
    private int[] range = null;
    private String[] options = null;

    public ITGWebConfigurationInput(String key, String label, ITGWebConfigurationInputTypeTSE type) {
        this.key = key;
        this.label = label;
        this.type = type;
    }

    /**
     * @param range <code>[2] min, max</code>
     */
    public ITGWebConfigurationInput(String key, String label, ITGWebConfigurationInputTypeTSE type, int[] range) {
        this(key, label, type);
        // The range is used only by non-select types, and it needs at least two entries or
        // getInputHTML throws.
        this.range = range;
    }

    public ITGWebConfigurationInput(String key, String label, ITGWebConfigurationInputTypeTSE type, boolean editable, String value) {
        this(key, label, type);
        this.editable = editable;
        this.value = value;
    }

    public ITGWebConfigurationInput(String key, String label, ITGWebConfigurationInputTypeTSE type, String[] options) {
        this(key, label, type);
        // Options are used only by SELECT; null gives an empty select.
        this.options = options;
    }

    /**
     * <h1>getInputHTML</h1>
     * <p>The form group of this field: a label and an input, or a select with its options.</p>
     * @return html
     */
    public String getInputHTML() {
        StringBuilder html = new StringBuilder("<div class=\"form-group\">\n");
        html.append("<label for=\"").append(key).append("\">").append(label).append("</label>\n");
        // The key is the id, so the label's "for" finds the field. It is also the name, which is
        // the key the form posts.
        String attributes = " class=\"form-control\" id=\"" + key + "\" name=\"" + key + "\"" + (editable ? "" : " disabled");
        // This is compared by identity, so only the SELECT constant itself picks the select
        // branch.
        if (type == ITGWebConfigurationInputTypeTSE.SELECT) {
            html.append("<select").append(attributes).append(">\n");
            for (int i = 0; options != null && i < options.length; i++) {
                // Each option text is both the posted value and the shown label.
                html.append("<option value=\"").append(options[i]).append("\">").append(options[i]).append("</option>\n");
            }
            html.append("</select>\n");
        } else {
            // The type's text is written as the HTML input type, e.g. "number" or "password".
            html.append("<input type=\"").append(type).append("\"").append(attributes);
            if (range != null) {
                // range[0] is min and range[1] is max; the browser enforces them for number
                // inputs.
                html.append(" min=\"").append(range[0]).append("\" max=\"").append(range[1]).append("\"");
            }
            if (value != null) {
                html.append(" value=\"").append(value).append("\"");
            }
            html.append(">\n");
        }
        return html.append("</div>").toString();
    }
}
