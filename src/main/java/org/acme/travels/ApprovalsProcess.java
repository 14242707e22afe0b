/*
 * Defines a two-step travel approval process in code and exposes it as a Spring bean. The create
 * methods wrap an ApprovalsModel or an existing WorkflowProcessInstance in an
 * ApprovalsProcessInstance. The Model-typed overloads cast and then delegate to the typed ones.
 * process() declares four variables and links a start node, two human tasks in sequence and an end
 * node. The first task's ActorId output is stored in "approver" and passed to the second task as
 * ExcludedOwnerId, so that value exists only after the first task completes.
 */
package org.acme.travels;

import java.util.Arrays;

import org.jbpm.process.core.datatype.DataTypeResolver;
import org.jbpm.ruleflow.core.RuleFlowProcessFactory;
import org.jbpm.ruleflow.core.factory.EndNodeFactory;
import org.jbpm.ruleflow.core.factory.HumanTaskNodeFactory;
import org.jbpm.ruleflow.core.factory.StartNodeFactory;
import org.jbpm.workflow.core.impl.DataAssociation;
import org.jbpm.workflow.core.impl.DataDefinition;
import org.jbpm.workflow.core.node.Assignment;
import org.kie.api.runtime.process.WorkflowProcessInstance;
import org.kie.kogito.Model;
import org.kie.kogito.app.Application;
import org.kie.kogito.internal.process.runtime.KogitoWorkItemHandler;
import org.kie.kogito.process.impl.AbstractProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean name "approvals" matches the process id and name set in process().
 */
@Component("approvals")
public class ApprovalsProcess extends AbstractProcess<ApprovalsModel> {

    /**
     * Takes no Application and never calls activate(), so an instance built this way is not
     * activated by this constructor.
     */
    public ApprovalsProcess() {
    }

    @Autowired
    public ApprovalsProcess(Application app) {
        // An empty handler array becomes an empty list, so this class registers no work item
        // handlers of its own.
        super(app, Arrays.asList(new KogitoWorkItemHandler[0]));
        // activate() runs only after the superclass has received the Application and the handler
        // list.
        activate();
    }

    @Override
    public ApprovalsProcessInstance createInstance(ApprovalsModel value) {
        // Each new instance gets its own runtime from createProcessRuntime(), with no business
        // key.
        return new ApprovalsProcessInstance(this, value, createProcessRuntime());
    }

    @Override
    public ApprovalsProcessInstance createInstance(String businessKey, ApprovalsModel value) {
        // Same as the overload above, but the caller's business key is passed through to the
        // instance.
        return new ApprovalsProcessInstance(this, value, businessKey, createProcessRuntime());
    }

    @Override
    public ApprovalsModel createModel() {
        return new ApprovalsModel();
    }

    @Override
    public ApprovalsProcessInstance createInstance(Model value) {
        // The cast throws ClassCastException if a Model of any other type is passed.
        return createInstance((ApprovalsModel) value);
    }

    @Override
    public ApprovalsProcessInstance createInstance(String businessKey, Model value) {
        return createInstance(businessKey, (ApprovalsModel) value);
    }

    @Override
    public ApprovalsProcessInstance createInstance(WorkflowProcessInstance wpi) {
        // Rebuilds a live instance around an existing WorkflowProcessInstance, starting from a
        // fresh empty model from createModel() plus a new runtime.
        return new ApprovalsProcessInstance(this, createModel(), createProcessRuntime(), wpi);
    }

    @Override
    public ApprovalsProcessInstance createReadOnlyInstance(WorkflowProcessInstance wpi) {
        // Unlike the overload above, no process runtime is passed, only the process, a fresh model
        // and the existing instance.
        return new ApprovalsProcessInstance(this, createModel(), wpi);
    }

    /**
     * Builds the whole definition with the RuleFlowProcessFactory; node ids 1 to 4 declared below
     * are the ids the connection calls refer to.
     */
    protected org.kie.api.definition.process.Process process() {
        RuleFlowProcessFactory factory = RuleFlowProcessFactory.createProcess("approvals");

        // Header
        factory.variable("approver", DataTypeResolver.fromClass(String.class), null, "customTags", null);
        // The variable holds a Traveller and is copied into both tasks as their "traveller" input.
        factory.variable("traveller", DataTypeResolver.fromClass(Traveller.class), null, "customTags", null);
        // Both Boolean approval variables are written only by the tasks' "approved" outputs, so
        // they stay unset until the matching task completes.
        factory.variable("firstLineApproval", DataTypeResolver.fromClass(Boolean.class), null, "customTags", null);
        factory.variable("secondLineApproval", DataTypeResolver.fromClass(Boolean.class), null, "customTags", null);
        factory.name("approvals");
        factory.packageName("org.acme.travels");
        factory.dynamic(false);
        factory.version("1.0");
        factory.visibility("Public");
        // The metadata value is one comma-separated string naming both roles.
        factory.metaData("securityRoles", "employees,managers");
        factory.metaData("TargetNamespace", "http://www.jboss.org/drools");
        // Only Traveller is imported; the other variable types come from java.lang.
        factory.imports(
            "org.acme.travels.Traveller");

        // Start
        StartNodeFactory<?> startNode1 = factory.startNode(1);
        startNode1.name("StartProcess");
        // The start node is marked interrupting.
        startNode1.interrupting(true);
        startNode1.metaData("UniqueId", "StartEvent_1")
            .metaData("elementname", "StartProcess")
            .metaData("x", 45)
            .metaData("width", 0)
            .metaData("y", 45)
            .metaData("height", 0);
        // done() finishes this node's definition before the next node factory is opened.
        startNode1.done();

        // End
        EndNodeFactory<?> endNode2 = factory.endNode(2);
        endNode2.name("End");
        // terminate(false) makes this a plain end event rather than a terminating one.
        endNode2.terminate(false);
        endNode2.metaData("UniqueId", "EndEvent_1")
            .metaData("elementname", "End")
            .metaData("x", 579)
            .metaData("width", 36)
            .metaData("y", 45)
            .metaData("height", 36);
        endNode2.done();

        // Task First Line approval
        HumanTaskNodeFactory<?> humanTaskNode3 = factory.humanTaskNode(3);
        humanTaskNode3.name("First Line approval");
        // This task gets both a group ("managers") and a single actor ("manager") as work
        // parameters; the second task sets only the group.
        humanTaskNode3.workParameter("GroupId", "managers");
        // Priority, Skippable and GroupId are also supplied again below as data inputs built from
        // constant expressions.
        humanTaskNode3.workParameter("Priority", "1");
        humanTaskNode3.workParameter("Skippable", "true");
        humanTaskNode3.workParameter("ActorId", "manager");
        humanTaskNode3.workParameter("NodeName", "First Line approval");
        humanTaskNode3.workParameter("TaskName", "firstLineApproval");
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_1", "TaskName", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("firstLineApproval", "firstLineApproval", "java.lang.Object", null),
                    new DataDefinition("DataInput_1", "TaskName", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        // The constant "1" is declared as Object on the source side and Integer on the target
        // side, so the Priority input is typed Integer while the work parameter above holds the
        // string "1".
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_2", "Priority", "java.lang.Integer", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("a1898539-1dd2-41a0-8183-c269a6d6995b", "EXPRESSION (1)", "java.lang.Object", "1"),
                    new DataDefinition("DataInput_2", "Priority", "java.lang.Integer", null)
                    ) ),
                 null
            )
        );
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_5", "GroupId", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("18a94f31-9761-4d62-be78-2b41ab8a2319", "EXPRESSION (managers)", "java.lang.Object", "managers"),
                    new DataDefinition("DataInput_5", "GroupId", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_6", "Skippable", "java.lang.Boolean", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("f4308544-25f9-4ed8-b424-9dc633d84052", "EXPRESSION (true)", "java.lang.Object", "true"),
                    new DataDefinition("DataInput_6", "Skippable", "java.lang.Boolean", null)
                    ) ),
                 null
            )
        );
        // Locale is only given as a data input, with the constant "en-UK", and has no matching
        // work parameter.
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_8", "Locale", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("480c69e3-324b-41c0-a9e0-06e156276be9", "EXPRESSION (en-UK)", "java.lang.Object", "en-UK"),
                    new DataDefinition("DataInput_8", "Locale", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        // This association has a source variable and no assignments: the whole traveller value is
        // copied into the task input of type Traveller.
        humanTaskNode3.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("traveller", "traveller", "java.lang.Object", null)),
                new DataDefinition("DataInput_20", "traveller", "org.acme.travels.Traveller", null),
                null,
                null
            )
        );
        // The actor who completes the task is copied into "approver"; that value is what the
        // second task later receives as its excluded owner.
        humanTaskNode3.mapDataOutputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("DataOutput_1", "ActorId", "java.lang.String", null)),
                new DataDefinition("approver", "approver", "java.lang.Object", null),
                null,
                null
            )
        );
        // The task's "approved" result is written into firstLineApproval.
        humanTaskNode3.mapDataOutputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("DataOutput_2", "approved", "java.lang.Boolean", null)),
                new DataDefinition("firstLineApproval", "firstLineApproval", "java.lang.Object", null),
                null,
                null
            )
        );
        // done() is called before the layout metadata below is added through the same node
        // factory.
        humanTaskNode3.done();
        humanTaskNode3.metaData("UniqueId", "UserTask_1")
            .metaData("elementname", "First Line approval")
            .metaData("x", 186)
            .metaData("width", 110)
            .metaData("y", 38)
            .metaData("height", 50);

        // Task Second Line approval
        HumanTaskNodeFactory<?> humanTaskNode4 = factory.humanTaskNode(4);
        humanTaskNode4.name("Second Line approval");
        humanTaskNode4.workParameter("GroupId", "managers");
        humanTaskNode4.workParameter("Priority", "1");
        humanTaskNode4.workParameter("Skippable", "true");
        // With no ActorId here, assignment of this task rests on GroupId "managers" alone.
        humanTaskNode4.workParameter("NodeName", "Second Line approval");
        humanTaskNode4.workParameter("TaskName", "secondLineApproval");
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_10", "TaskName", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("secondLineApproval", "secondLineApproval", "java.lang.Object", null),
                    new DataDefinition("DataInput_10", "TaskName", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_11", "Priority", "java.lang.Integer", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("59e2aed2-a872-4e93-9148-5f5c8f68e09a", "EXPRESSION (1)", "java.lang.Object", "1"),
                    new DataDefinition("DataInput_11", "Priority", "java.lang.Integer", null)
                    ) ),
                 null
            )
        );
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_14", "GroupId", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("593952c8-4122-4274-b322-94d6dc104bde", "EXPRESSION (managers)", "java.lang.Object", "managers"),
                    new DataDefinition("DataInput_14", "GroupId", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_15", "Skippable", "java.lang.Boolean", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("4aa10246-6be4-4b80-b17a-15e000df004c", "EXPRESSION (true)", "java.lang.Object", "true"),
                    new DataDefinition("DataInput_15", "Skippable", "java.lang.Boolean", null)
                    ) ),
                 null
            )
        );
        // Same constant Locale input as the first task.
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(),
                new DataDefinition("DataInput_17", "Locale", "java.lang.String", null),
                 Arrays.asList( new Assignment(
                    null,
                    new DataDefinition("a02e46b5-e3ff-4bec-8ff9-4b4933638186", "EXPRESSION (en-UK)", "java.lang.Object", "en-UK"),
                    new DataDefinition("DataInput_17", "Locale", "java.lang.String", null)
                    ) ),
                 null
            )
        );
        // Passes the first task's approver as ExcludedOwnerId, so the manager who handled the
        // first step is named as excluded from owning this one; if the first task produced no
        // ActorId, this input is empty.
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("approver", "approver", "java.lang.Object", null)),
                new DataDefinition("DataInput_19", "ExcludedOwnerId", "java.lang.String", null),
                null,
                null
            )
        );
        // The second task receives the same traveller variable as the first.
        humanTaskNode4.mapDataInputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("traveller", "traveller", "java.lang.Object", null)),
                new DataDefinition("DataInput_21", "traveller", "org.acme.travels.Traveller", null),
                null,
                null
            )
        );
        // The task's "approved" result goes into secondLineApproval, kept separate from the
        // first-line result.
        humanTaskNode4.mapDataOutputAssociation(
            new DataAssociation(
                Arrays.asList(new DataDefinition("DataOutput_3", "approved", "java.lang.Boolean", null)),
                new DataDefinition("secondLineApproval", "secondLineApproval", "java.lang.Object", null),
                null,
                null
            )
        );
        humanTaskNode4.done();
        humanTaskNode4.metaData("UniqueId", "UserTask_2")
            .metaData("elementname", "Second Line approval")
            .metaData("x", 401)
            .metaData("width", 110)
            .metaData("y", 38)
            .metaData("height", 50);

        // Connections
        factory.connection(4, 2, "SequenceFlow_6");
        factory.connection(1, 3, "SequenceFlow_4");
        factory.connection(3, 4, "SequenceFlow_5");

        // validate() checks the assembled graph before getProcess() returns it, so a connection to
        // an undeclared node id is caught here rather than at run time.
        factory.validate();
        return factory.getProcess();
    }
}
