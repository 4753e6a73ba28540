package com.bea.workshop.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Gives the texts of a class: those of the properties file named after it, beside it on the
 * class path (<code>&lt;SimpleName&gt;.properties</code> in the class's package, read as UTF-8).
 */
public class ResourceLoader {

    private final Class<?> _owner;

    /**
     * Read when first used.
     */
    private Properties _texts;

    /**
     * @param owner the class whose texts are given. Cannot be <code>null</code>.
     */
    public ResourceLoader(Class<?> owner) {
        assert owner != null : "null owner";
        _owner = owner;
    }

    /**
     * Gives the text of a key, formatted with {@link MessageFormat}: <code>{0}</code> stands for
     * the first argument, and so on.
     *
     * @param key the key of the text
     * @param args the arguments of the text; may be <code>null</code>
     * @return the formatted text, or the key itself when there is no text for it
     */
    public String resource(String key, Object[] args) {
        String pattern = getTexts().getProperty(key);
        if (pattern == null) {
            return key;
        }
        return MessageFormat.format(pattern, args);
    }

    private synchronized Properties getTexts() {
        if (_texts == null) {
            Properties texts = new Properties();
            String name = _owner.getSimpleName() + ".properties"; //$NON-NLS-1$
            InputStream in = _owner.getResourceAsStream(name);
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    texts.load(reader);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + name + " of " + _owner.getName(), e);
                }
            }
            _texts = texts;
        }
        return _texts;
    }
}
