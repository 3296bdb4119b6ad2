/*
 * Supplies one synthetic member function named clone for a containing class. getFunctions builds
 * it on every call, since nothing is cached in a field. The function has no source element and is
 * public and open, and it is bound to the class's unsubstituted member scope. The result comes
 * back as a single-element collection from Searches.singleton.
 */
package app.builtins;

import app.collections.Searches;

import app.descriptors.Modality;
import app.descriptors.SourceElement;
import app.descriptors.SourceElements;
import app.descriptors.Visibility;

import app.descriptors.impl.ClassDescriptor;
import app.descriptors.impl.MemberScope;
import app.descriptors.impl.SimpleFunctionDescriptorImpl;

import app.names.Name;
import app.resolve.DescriptorUtils;
import app.scopes.FunctionDescriptorBase;
import app.storage.StorageManager;

import java.util.List;

import app.annotations.Annotations;

public final class CloneFunctionDescriptor extends FunctionDescriptorBase {
    public static final Name CLONE_NAME = Name.identifier("clone");

    public CloneFunctionDescriptor(StorageManager storageManager, ClassDescriptor containingClass) {
        super(storageManager, containingClass);
    }

    @Override
    public final List getFunctions() {
        SourceElement source = SourceElements.NO_SOURCE;
        ClassDescriptor containingClass = this.containingClass;
        SimpleFunctionDescriptorImpl function = SimpleFunctionDescriptorImpl.create(containingClass, CLONE_NAME, 1, source);


        Visibility visibility = Visibility.PUBLIC;
        MemberScope unsubstitutedMemberScope = containingClass.getUnsubstitutedMemberScope();
        Annotations annotations = Annotations.EMPTY;

        // The return type is the base type taken from the built-ins of the containing class, and
        // the same empty Annotations instance fills all three annotation slots.
        function.initialize(null, unsubstitutedMemberScope, annotations, annotations, annotations, DescriptorUtils.builtInsOf(containingClass).baseType(), Modality.OPEN, visibility);

        return Searches.singleton(function);
    }
}
