/*
 * Gives the Kogito runtime its Processes registry by delegating to the Spring context, with an
 * empty add-on set and a default static process configuration, so a process's id is simply the
 * name of its Process bean.
 */
package org.kie.kogito.app;

import java.util.Arrays;
import java.util.Collection;

import org.kie.kogito.Addons;
import org.kie.kogito.Model;
import org.kie.kogito.StaticApplication;
import org.kie.kogito.StaticConfig;
import org.kie.kogito.process.Process;
import org.kie.kogito.process.Processes;
import org.kie.kogito.process.impl.StaticProcessConfig;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class Application extends StaticApplication {

    public Application(ApplicationContext context) {
        super(new StaticConfig(Addons.EMTPY, new StaticProcessConfig()), new Processes() {

            @SuppressWarnings("unchecked")
            @Override
            public Process<? extends Model> processById(String id) {
                // Looks up by bean name; Spring throws if no bean of that name exists or it isn't
                // a Process.
                return context.getBean(id, Process.class);
            }

            @Override
            public Collection<String> processIds() {
                return Arrays.asList(context.getBeanNamesForType(Process.class));
            }
        });
    }
}
