/*
 * Ties ApprovalsModel to the process engine: bind turns the model into the variable map the engine
 * works on, and unbind copies engine variables back into a model. The constructors only forward to
 * the base class, for new instances, instances with a business key, and existing engine instances
 * being wrapped.
 */
package org.acme.travels;

import java.util.Map;

import org.kie.api.runtime.process.ProcessRuntime;
import org.kie.api.runtime.process.WorkflowProcessInstance;
import org.kie.kogito.process.impl.AbstractProcess;
import org.kie.kogito.process.impl.AbstractProcessInstance;

public class ApprovalsProcessInstance extends AbstractProcessInstance<ApprovalsModel> {

    public ApprovalsProcessInstance(AbstractProcess<ApprovalsModel> process, ApprovalsModel value, ProcessRuntime processRuntime) {
        super(process, value, processRuntime);
    }

    public ApprovalsProcessInstance(AbstractProcess<ApprovalsModel> process, ApprovalsModel value, String businessKey, ProcessRuntime processRuntime) {
        super(process, value, businessKey, processRuntime);
    }

    public ApprovalsProcessInstance(AbstractProcess<ApprovalsModel> process, ApprovalsModel value, ProcessRuntime processRuntime, WorkflowProcessInstance wpi) {
        super(process, value, processRuntime, wpi);
    }

    public ApprovalsProcessInstance(AbstractProcess<ApprovalsModel> process, ApprovalsModel value, WorkflowProcessInstance wpi) {
        super(process, value, wpi);
    }

    @Override
    protected Map<String, Object> bind(ApprovalsModel variables) {
        return variables.toMap();
    }

    @Override
    protected void unbind(ApprovalsModel variables, Map<String, Object> vmap) {
        variables.fromMap(vmap);
        // Runs after fromMap so the id always reflects this instance, even if the variable map
        // carried another id or none.
        variables.setId(id());
    }
}
